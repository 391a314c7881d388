package com.talsalia.vmark;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.VideoWatermarkTask;

import kotlin.Unit;

/**
 * The main window: the navigation of the screens, starting with the choice of the videos,
 * and a toolbar that offers the activation while the licence is the free one.
 */
public class MainWindow extends JFrame {

	final NavigationController navigation;
	final SelectVideosController videos;
	final JMenuBar toolbar = new JMenuBar();
	private final JMenuItem activateItem;

	public MainWindow(final String title, final VideoWatermarkTask task) {
		super(title);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		activateItem = new JMenuItem(new RunCallbackAction(() -> {
			new ActivationDialog(this).setVisible(true);
			return Unit.INSTANCE;
		}, Messages.get(StringKey.ACTIVATE_DIALOG_TITLE)));
		toolbar.add(activateItem);
		setJMenuBar(toolbar);
		navigation = new NavigationController(getContentPane());
		videos = new SelectVideosController(task);
		navigation.pushViewController(videos, false);
		LicenseManager.getInstance().addListener(new LicenseStateListener(this));
		updateLicenseState(this, LicenseManager.getState());
		setMinimumSize(new Dimension(RenderSettings.scale(800), RenderSettings.scale(600)));
		setLocationRelativeTo(null);
	}

	/** @return the current screen if it is of the given type */
	<T extends BaseController> T current(final Class<T> type) {
		final BaseController top = navigation.getTopViewController();
		return type.isInstance(top) ? type.cast(top) : null;
	}

	/** Offers the activation only in the free version (state 1). */
	static void updateLicenseState(final MainWindow window, final int state) {
		window.activateItem.setVisible(state == 1);
	}
}
