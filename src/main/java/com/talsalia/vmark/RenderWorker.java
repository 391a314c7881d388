package com.talsalia.vmark;

import com.talsalia.vmark.watermark.ItemRecord;
import com.talsalia.vmark.watermark.BatchReport;
import com.talsalia.vmark.watermark.SortableItem;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Background worker that watermarks its share of the files from a state file written by the
 * WatermarkManager, and adds each result to the shared report.
 */
public abstract class RenderWorker extends SwingWorker<Void, SortableItem> {
	private final String templateFile;
	private final BatchReport report;
	private volatile String errorText;

	public RenderWorker(String templateFile, List<ItemRecord> files, BatchReport report) {
		this.templateFile = templateFile;
		this.report = report;
	}

	public String templateFile() {
		return templateFile;
	}

	/** Watermarks the files; each result is handed on with publish. */
	protected abstract void runWatermarking(File stateFile) throws Exception;

	@Override
	protected Void doInBackground() {
		try {
			runWatermarking(new File(templateFile));
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorText = e.toString();
		}
		return null;
	}

	@Override
	protected void process(List<SortableItem> chunks) {
		report.addAll(chunks);
	}

	/** Progress of this worker in percent. */
	public void updateProgress(int progress) {
		setProgress(Math.max(0, Math.min(100, progress)));
	}

	/** The error that stopped the worker, or null. */
	public String getErrorText() {
		return errorText;
	}
}
