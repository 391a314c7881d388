package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talsalia.vmark.watermark.WatermarkManager;

class MainAppTest {

	@Test
	void commandLineAddsVideoFilesAndTheVideosOfFolders(@TempDir Path dir) throws Exception {
		Path video = Files.createFile(dir.resolve("a.mp4"));
		Path folder = Files.createDirectory(dir.resolve("more"));
		Path inFolder = Files.createFile(folder.resolve("b.mp4"));
		MainApp app = new MainApp();
		app.handleCommandLineArgs(List.of(video, folder));
		Field field = MainApp.class.getDeclaredField("task");
		field.setAccessible(true);
		WatermarkManager task = (WatermarkManager) field.get(app);
		assertEquals(List.of(video.toString(), inFolder.toString()), List.copyOf(task.filePaths));
	}
}
