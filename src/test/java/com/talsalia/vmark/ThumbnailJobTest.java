/*
 * Checks VideoThumbnailProvider and ThumbnailJob: the provider makes no request unless an owner
 * filter accepts the item, and a job reports either an error or a thumbnail through its callback.
 * Callbacks are read only after an empty invokeAndWait, so results handed to the event thread have
 * been delivered first. makeVideo uses the ffmpeg command line to build real clips.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talsalia.vmark.controls.ImageCallback;
import com.talsalia.vmark.controls.ItemFilter;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.util.IO;

public class ThumbnailJobTest {

	/** Makes a one-second video of the given size ("160x120"), named after the size, in the folder. */
	public static String makeVideo(Path dir, String size) throws Exception {
		String video = dir.resolve(size + ".mp4").toString();
		// The lavfi testsrc source writes ten frames a second for one second; any exit code other
		// than 0 fails the test, and inheritIO puts ffmpeg's error output into the test log.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10",
				"-t", "1", "-pix_fmt", "yuv420p", video).inheritIO().start().waitFor());
		return video;
	}

	/**
	 * Builds an owner whose accepts returns the given flag for every item.
	 */
	private static ItemFilter<String> filter(boolean accepts) {
		return new ItemFilter<String>() {
			public boolean accepts(String item) {
				return accepts;
			}

			public int getCellWidth() {
				return 1;
			}
		};
	}

	@Test
	void providerMakesNoRequestWithoutAnAcceptingOwner() {
		VideoThumbnailProvider provider = new VideoThumbnailProvider();
		// Both with no owner set and with an owner that rejects every item, createRequest returns
		// null.
		assertNull(provider.createRequest("a.mp4", 100, (id, image, error) -> { }));
		provider.setOwner(filter(false));
		assertNull(provider.createRequest("a.mp4", 100, (id, image, error) -> { }));
	}

	@Test
	void unreadableVideoReportsTheErrorAndRejectedOneNothing() throws Exception {
		List<Object[]> results = new ArrayList<>();
		ImageCallback<String> callback = (id, image, error) -> results.add(new Object[] { id, image, error });
		new ThumbnailJob("missing.mp4", 100, filter(false), callback).run();
		new ThumbnailJob("missing.mp4", 100, filter(true), callback).run();
		// The empty task returns only after any callback queued to the event thread before it has
		// run.
		SwingUtilities.invokeAndWait(() -> { });
		// Only the accepting job produces a result: the id, no image and a non-null error.
		assertEquals(1, results.size());
		assertEquals("missing.mp4", results.get(0)[0]);
		assertNull(results.get(0)[1]);
		assertNotNull(results.get(0)[2]);
	}

	@Test
	void videosGiveTheirFrameSizeAndAThumbnail(@TempDir Path dir) throws Exception {
		for (String size : new String[] { "160x120", "96x128" }) {
			String video = makeVideo(dir, size);
			ImageInfo info = IO.readVideoInfo(video);
			assertEquals(size, info.getWidth() + "x" + info.getHeight());
			List<BufferedImage> images = new ArrayList<>();
			// The result is 64 by 64 for both a landscape and a portrait clip, so the thumbnail is
			// a square of the requested size whatever the frame's aspect.
			new ThumbnailJob(video, 64, filter(true), (id, image, error) -> images.add(image)).run();
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("64x64", images.get(0).getWidth() + "x" + images.get(0).getHeight());
		}
	}
}
