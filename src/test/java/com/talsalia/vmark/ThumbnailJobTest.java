package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.controls.ImageCallback;
import com.talsalia.vmark.controls.ItemFilter;

class ThumbnailJobTest {

	private static ItemFilter<String> filter(boolean accepts) {
		return new ItemFilter<String>() {
			public boolean accepts(String item) {
				return accepts;
			}

			public int count() {
				return 1;
			}
		};
	}

	@Test
	void providerMakesNoRequestWithoutAnAcceptingOwner() {
		VideoThumbnailProvider provider = new VideoThumbnailProvider();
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
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, results.size());
		assertEquals("missing.mp4", results.get(0)[0]);
		assertNull(results.get(0)[1]);
		assertNotNull(results.get(0)[2]);
	}
}
