/*
 * Loads and initializes each listed class of the package by name. Any failure in a static
 * initializer then surfaces as ExceptionInInitializerError and fails that class's assertion, which
 * is labelled with the class name.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/** The hidden string tables are empty: every class that decodes one must still load. */
class DecoderTablesTest {

	@Test
	void classesWithEmptyTablesLoad() {
		String[] names = { "MainApp", "WatermarkLookAndFeel", "WatermarkButtonUI", "ColoredTextButtonUI", "LargeTextButtonUI",
				"ChevronIcon", "GlassPane", "ModalGlassPane", "MessageDialog", "ActivationDialog", "EditTemplateController",
				"ReportController", "ExportTemplateAction", "OutputFolderListener", "Formats", "Navigation", "TextFieldUi",
				"NavigationControllerKt", "NextStepAction", "OpenVideosAction", "VideoOutputSettingsController",
				"VideoDropPanel", "VideoSettingsPanel", "ColorPalettePanel", "DialogBase" };
		// The true argument forces static initialization, which loading alone would not run.
		for (String name : names)
			assertDoesNotThrow(() -> Class.forName("com.talsalia.vmark." + name, true, getClass().getClassLoader()), name);
	}
}
