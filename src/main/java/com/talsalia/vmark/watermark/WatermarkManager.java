/*
 * Holds a batch of image paths and an ordered list of watermark items, stores per-file item
 * substitutions, and runs a multi-threaded render over every file. Paths stay in natural sort
 * order so the binary searches on filePaths and fileNames remain valid, and addFiles, clear and
 * the item mutators report each change to registered listeners as a ContentEvent. processInThreads
 * writes the whole state to a temp file through writeState, splits the entries from
 * buildOutputEntries among RenderWorker instances, and turns their property changes into progress
 * and completion StateEvents. readState reads back what writeState wrote. putItemGroup refuses the
 * first path, and getItemsFor hands that path the shared base list.
 */
package com.talsalia.vmark.watermark;

import com.sun.management.OperatingSystemMXBean;
import com.talsalia.vmark.ErrorLogger;
import com.talsalia.vmark.ErrorReport;
import com.talsalia.vmark.LicenseManager;
import com.talsalia.vmark.MessageDialog;
import com.talsalia.vmark.NameMatcher;
import com.talsalia.vmark.RenderWorker;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.NaturalOrderComparator;
import com.talsalia.vmark.util.NetUtilKt;
import com.talsalia.vmark.util.TriFunction;
import com.talsalia.vmark.util.UniqueList;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;
import com.AppConfig;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.swing.SwingWorker;

import org.jetbrains.annotations.NotNull;

public class WatermarkManager {
	/**
	 * Both dispatch methods walk this list with forEachReverse, so the listener added last is
	 * notified first.
	 */
	private final UniqueList<WatermarkListener> listeners = new UniqueList<>();
	/**
	 * The base item list. getItems returns it directly, so callers see the live list. Per-file
	 * differences live in itemGroups as operations against these items.
	 */
	private final Vector<WatermarkItem> items = new Vector<>();
	/**
	 * Full paths kept sorted by nameComparator. indexOfPath depends on that order, and addFiles
	 * inserts at the search point to preserve it.
	 */
	public final Vector<String> filePaths = new Vector<>();
	public final WatermarkSettings outputSettings = createOutputSettings();
	/**
	 * Bare file names, also kept sorted. Equal names from different folders are all kept.
	 */
	private final Vector<String> fileNames = new Vector<>();
	private final NaturalOrderComparator nameComparator = new NaturalOrderComparator();
	/**
	 * Maps a file path to the substitutions that turn the base items into that file's items. It is
	 * emptied whenever the base list is replaced or all files are cleared.
	 */
	public final HashMap<String, WatermarkItemList> itemGroups = new HashMap<>();
	/**
	 * Workers of the current or last run, or null when none has started or the last run has been
	 * summarised. isRunning and the progress handler both read it.
	 */
	private RenderWorker[] workers;
	/**
	 * Set when a run begins; onComplete measures elapsed time from it.
	 */
	private long startTime;

	/**
	 * Called from a field initializer, so an override runs before the subclass's own fields are
	 * assigned.
	 */
	@NotNull
	protected WatermarkSettings createOutputSettings() {
		return new WatermarkSettings();
	}

	/**
	 * Returns the index when present, else -(insertion point) - 1, as Collections.binarySearch
	 * does. The result is only meaningful while filePaths stays sorted.
	 */
	int indexOfPath(String path) {
		return Collections.binarySearch(filePaths, path, nameComparator);
	}

	public int indexOfFileName(String fileName) {
		return Collections.binarySearch(fileNames, fileName, nameComparator);
	}

	/**
	 * Skips paths already present and unsupported files without any error. Because the input is
	 * sorted first, each new path lands at or after the previous one, so indices recorded in
	 * earlier labels are not shifted by later insertions. A path repeated in the input is found on
	 * its second pass and skipped.
	 */
	public void addFiles(List<String> files) {
		if (files.size() == 0) return;

		Vector<String> sortedFiles = new Vector<>(files);
		sortedFiles.sort(nameComparator);
		Iterator iterator = sortedFiles.iterator();
		Vector<OrderedLabel> filesList = new Vector<>();

		int index;
		while(iterator.hasNext()) {
			String path = (String)iterator.next();
			index = this.indexOfPath(path);
			if (index < 0) {
				if (IO.isSupportedFile(path)) {
					// Example: binarySearch returns -3 when the path belongs at index 2, and -(-3
					// + 1) = 2.
					index = -(index + 1);
					this.filePaths.add(index, path);
					filesList.add(new OrderedLabel(index, path));
					String fileName = Paths.get(path).getFileName().toString();
					index = this.indexOfFileName(fileName);
					// A name already present is inserted beside its twin rather than rejected.
					this.fileNames.add(index >= 0 ? index : -(index + 1), fileName);
				}
			}
		}

		filesList.sort(OrderedLabel.BY_ORDER);
		// Type 1 carries only the labels added by this call.
		this.notifyFilesChanged(1, filesList);
	}

	/**
	 * Listeners get type 3 with no payload. Item groups go too because they are keyed by path; the
	 * base items stay.
	 */
	public void clear() {
		this.filePaths.removeAllElements();
		this.fileNames.removeAllElements();
		this.notifyFilesChanged(3, null);
		this.clearItemGroups();
	}

	/**
	 * Produces one ItemRecord per path, in filePaths order, pairing source and output path with
	 * the index and size of its numbering run. Runs split by folder only when keepFolders is on
	 * and findCommonParent returns a path; otherwise the whole batch is one run.
	 */
	public List<ItemRecord> buildOutputEntries() {
		Path commonParent = this.outputSettings.getKeepFolders() ? this.findCommonParent() : null;
		Path lastParent = null;
		Path[] pathsPerParent = null;
		if (commonParent != null) {
			pathsPerParent = new Path[this.filePaths.size()];

			for(int i = 0; i < this.filePaths.size(); ++i) {
				pathsPerParent[i] = Paths.get(this.filePaths.get(i)).getParent();
			}
		}

		// numbering restarts in every folder when folders are kept
		int indexInFolder = 0;
		// With no common parent every file shares one run, so the count is the batch size.
		int numberInFolder = this.filePaths.size();
		Vector<ItemRecord> result = new Vector<>(this.filePaths.size());

		for(int i = 0; i < this.filePaths.size(); ++i) {
			String filePath = this.filePaths.get(i);
			if (commonParent != null) {
				Path currentParent = pathsPerParent[i];
				// A run is a stretch of adjacent entries with the same parent. Example: a/1, a/2,
				// b/1 get indices 0, 1, 0 and counts 2, 2, 1.
				if (!currentParent.equals(lastParent)) {
					indexInFolder = 0;
					lastParent = currentParent;
					numberInFolder = 1;

					// Counts the following entries that share this parent to give numberInFolder.
					for(int j = i + 1; j < this.filePaths.size() && pathsPerParent[j].equals(currentParent); ++j) {
						++numberInFolder;
					}
				}
			}

			String outputPath = this.outputSettings.resolveOutputPath(filePath, indexInFolder, commonParent);
			result.add(new ItemRecord(filePath, outputPath, indexInFolder, numberInFolder));
			++indexInFolder;
		}

		return result;
	}

	public List<WatermarkItem> getItems() {
		return this.items;
	}

	/**
	 * A file with substitutions gets each base item or its replacement through itemOrClone. Any
	 * other file except the first gets clones, so edits made for it leave the base items alone.
	 * The first file, or any file when filePaths is empty, gets the live base list.
	 */
	public List<WatermarkItem> getItemsFor(String filePath) {
		WatermarkItemList group = this.itemGroups.get(filePath);
		Iterator iterator;
		WatermarkItem item;
		Vector result;
		if (group != null) {
			result = new Vector(this.items.size());
			iterator = this.items.iterator();

			while(iterator.hasNext()) {
				item = (WatermarkItem)iterator.next();
				result.add(group.itemOrClone(item));
			}

			return result;
		} else if (this.filePaths.size() != 0 && !filePath.equals(this.filePaths.get(0))) {
			result = new Vector(this.items.size());
			iterator = this.items.iterator();

			while(iterator.hasNext()) {
				item = (WatermarkItem)iterator.next();
				result.add(item.clone());
			}

			return result;
		} else {
			return this.getItems();
		}
	}

	/**
	 * Looks one level into GroupedWatermarkItem members. A group that itself matches is added
	 * whole and its members are not searched. The nested loops act as a single loop that returns
	 * once the iterator is exhausted.
	 */
	public <T> Vector<T> filterItems(Class<T> clazz) {
		Vector<T> result = new Vector<>();
		Iterator iterator = this.items.iterator();

		while(true) {
			while(true) {
				while(true) {
					if (!iterator.hasNext()) {
						return result;
					}

					WatermarkItem item = (WatermarkItem)iterator.next();
					if (clazz.isInstance(item)) {
						result.add((T)item);
					} else if (item instanceof GroupedWatermarkItem) {
						WatermarkItem[] groupItems = ((GroupedWatermarkItem)item).items;
						int groupSize = groupItems.length;

						for(int i = 0; i < groupSize; ++i) {
							WatermarkItem it = groupItems[i];
							if (clazz.isInstance(it)) {
								result.add((T)it);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True only when both lists have the same size and the elements are equal position by
	 * position, so order matters.
	 */
	public boolean sameItems(List<WatermarkItem> items) {
		if (items.size() != this.items.size()) {
			return false;
		} else {
			for(int i = 0; i < items.size(); ++i) {
				if (!items.get(i).equals(this.items.get(i))) {
					return false;
				}
			}

			return true;
		}
	}

	public void setItems(WatermarkItem... items) {
		this.replaceItems(Arrays.asList(items));
	}

	/**
	 * When the new list equals the current one, nothing happens: no event is sent and item groups
	 * survive. Otherwise listeners get type 9 before the change and type 10 after, and all
	 * substitutions are dropped because they refer to the old items.
	 */
	public void replaceItems(List<WatermarkItem> items) {
		if (!this.sameItems(items)) {
			this.notifyItemsChanged(9, this.items);
			this.items.clear();
			this.items.addAll(items);
			this.clearItemGroups();
			this.notifyItemsChanged(10, this.items);
		}
	}

	/**
	 * Records only the positions where the given list differs from the base items, matching
	 * entries by index. Example: base [A, B, C] and group [A, B', C] store a single ReplaceOp(B,
	 * B'). When nothing differs, any existing entry for the path is removed.
	 */
	public void putItemGroup(String filePath, List<WatermarkItem> group) {
		if (this.filePaths.size() > 0 && NameMatcher.isSamePath(filePath, this.filePaths.get(0))) {
			throw new RuntimeException(strings[6]);
		} else {
			WatermarkItemList substitution = new WatermarkItemList();

			for(int i = 0; i < group.size(); ++i) {
				WatermarkItem base = this.items.get(i);
				WatermarkItem c = group.get(i);
				if (!c.equals(base)) {
					// A grouped base item is recorded with GroupedReplaceOp; every other item uses
					// ReplaceOp.
					if (base instanceof GroupedWatermarkItem) {
						substitution.add(new GroupedReplaceOp((GroupedWatermarkItem)base, (GroupedWatermarkItem)c));
					} else {
						substitution.add(new ReplaceOp(base, c));
					}
				}
			}

			if (substitution.size() > 0) {
				this.itemGroups.put(filePath, substitution);
			} else {
				this.itemGroups.remove(filePath);
			}

		}
	}

	public boolean hasItemGroup(String filePath) {
		return this.itemGroups.containsKey(filePath);
	}

	public void clearItemGroups() {
		this.itemGroups.clear();
	}

	/**
	 * Compares by identity, not equals, so an equal but distinct item is not found.
	 */
	public boolean containsItem(WatermarkItem item) {
		Iterator iterator = this.items.iterator();

		WatermarkItem it;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			it = (WatermarkItem)iterator.next();
		} while(it != item);

		return true;
	}

	/**
	 * An item already in the list by identity throws. Items earlier in the same call stay added,
	 * and the closing type 10 event is not sent.
	 */
	public void addItems(WatermarkItem... items) {
		this.notifyItemsChanged(9, this.items);
		WatermarkItem[] added = items;
		int count = items.length;

		for(int i = 0; i < count; ++i) {
			WatermarkItem item = added[i];
			if (this.containsItem(item)) {
				throw new RuntimeException(strings[7]);
			}

			this.items.add(item);
		}

		this.notifyItemsChanged(10, this.items);
	}

	/**
	 * Removes the first equal occurrence of each argument and ignores absent ones. Every group
	 * then loses the substitutions whose base item was removed, walking backwards so a removal
	 * does not shift entries not yet visited.
	 */
	public void removeItems(WatermarkItem... items) {
		this.notifyItemsChanged(9, this.items);
		WatermarkItem[] removed = items;
		int count = items.length;

		for(int j = 0; j < count; ++j) {
			WatermarkItem item = removed[j];
			int i = this.items.indexOf(item);
			if (i >= 0) {
				this.items.removeElementAt(i);
			}
		}

		List<WatermarkItem> removedList = Arrays.asList(items);
		this.itemGroups.forEach((path, group) -> {
			for(int i = group.size() - 1; i >= 0; --i) {
				if (removedList.indexOf(group.get(i).getItem()) > -1) {
					group.removeElementAt(i);
				}
			}

		});
		this.notifyItemsChanged(10, this.items);
	}

	/**
	 * Copies placement properties from base so the replacement keeps its spot, then swaps it in. A
	 * top-level item is replaced in items directly. A group member causes withItems to build a new
	 * group with that member swapped, and the new group takes the old group's index. Throws
	 * IllegalArgumentException when the item, or its group, is not in the list. Only type 10 is
	 * sent, with no type 9 before it.
	 */
	public void replaceItem(WatermarkItem base, WatermarkItem copy, Dimension imageSize) {
		copy.setAnchor(base.getAnchor());
		copy.setPosition(base.getPosition());
		copy.setScale(base.getScale());
		copy.setRotation(base.getRotation());
		copy.setOpacity(base.getOpacity());
		copy.setMargin(base.getMargin());
		copy.setShear(base.getShear());
		copy.updateLayout();
		int index;
		if (base.getGroup() == null) {
			index = this.items.indexOf(base);
			if (index < 0) {
				throw new IllegalArgumentException(strings[1]);
			} else {
				this.items.set(index, copy);
				this.notifyItemsChanged(10, this.items);
			}
		} else {
			index = this.items.indexOf(base.getGroup());
			if (index < 0) {
				throw new IllegalArgumentException(strings[1]);
			} else {
				WatermarkItem[] prev = base.getGroup().items;
				WatermarkItem[] list = new WatermarkItem[prev.length];

				WatermarkItem item;
				for(int i = prev.length - 1; i >= 0; --i) {
					item = prev[i];
					if (item == base) {
						list[i] = copy;
					} else {
						list[i] = item;
					}
				}

				GroupedWatermarkItem replacement = base.getGroup().withItems(list);
				this.items.set(index, replacement);
				this.notifyItemsChanged(10, this.items);
			}
		}
	}

	public boolean hasItems() {
		return this.items.size() > 0;
	}

	/**
	 * Starts at one thread. Unless the license type is 2, the count rises to 2 above 500,000,000
	 * bytes of free physical memory, and to 4 above 1,000,000,000 bytes unless the type is 3.
	 * Example: type 1, 1.5e9 bytes free, 8 cores and 3 files gives min(4, 8) = 4, then min(4, 3) =
	 * 3. With no files the result is 0.
	 */
	public int computeThreadCount() {
		int desiredThreadCount = LicenseManager.getLicenseType();
		int threadCountForMemory = 1;
		if (desiredThreadCount != 2) {
			long rest = ((OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean()).getFreePhysicalMemorySize();
			if (rest > 500000000L) {
				threadCountForMemory = 2;
			}

			if (rest > 1000000000L && desiredThreadCount != 3) {
				threadCountForMemory = 4;
			}
		}

		desiredThreadCount = Math.min(threadCountForMemory, Runtime.getRuntime().availableProcessors());
		desiredThreadCount = Math.min(desiredThreadCount, this.filePaths.size());
		return desiredThreadCount;
	}

	public void process(TriFunction<String, Vector<ItemRecord>, BatchReport, RenderWorker> processor) {
		this.processInThreads(this.computeThreadCount(), processor);
	}

	/**
	 * Throws if a run is still active. The state goes to a temp file before work starts, so
	 * workers get a fixed snapshot; if writing fails, the run is cancelled and an error dialog is
	 * shown. Entry i goes to worker i % n, so 5 entries over 2 workers gives indices 0, 2, 4 and
	 * 1, 3. All workers add to one shared BatchReport.
	 */
	public void processInThreads(int desiredThreadCount, TriFunction<String, Vector<ItemRecord>, BatchReport, RenderWorker> processor) {
		if (this.isRunning()) {
			throw new RuntimeException(strings[11]);
		} else {
			this.startTime = System.currentTimeMillis();
			// State event 1 is sent before the temp file is written, so on a write failure the
			// cancel call that follows sends 3.
			this.dispatchStateEvent(new StateEvent(this, 1));
			File fileWithInstances;

			try {
				fileWithInstances = File.createTempFile(strings[15], strings[3]);
				fileWithInstances.deleteOnExit();

				try (FileOutputStream fos = new FileOutputStream(fileWithInstances);
						BufferedOutputStream os = new BufferedOutputStream(fos)) {
					this.writeState(os);
				}

			} catch (IOException e) {
				this.cancel();
				ErrorLogger.log(e);
				MessageDialog.showText(WatermarkManager.strings[9], WatermarkManager.strings[21]);
				return;
			}

			List<ItemRecord> instances = this.buildOutputEntries();
			Vector<Vector<ItemRecord>> instancesPerThread = new Vector<>(desiredThreadCount);

			int i;
			for(i = 0; i < desiredThreadCount; ++i) {
				instancesPerThread.add(new Vector<>());
			}

			for(i = 0; i < instances.size(); ++i) {
				instancesPerThread.get(i % desiredThreadCount).add(instances.get(i));
			}

			this.workers = new RenderWorker[desiredThreadCount];
			BatchReport progress = new BatchReport();

			for(i = 0; i < desiredThreadCount; ++i) {
				RenderWorker worker = processor.apply(fileWithInstances.toString(), instancesPerThread.get(i), progress);
				this.workers[i] = worker;
				// Progress changes are averaged over all workers. A DONE state summarises the run
				// once no worker is still active.
				worker.addPropertyChangeListener((evt) -> {
					String propertyName = evt.getPropertyName();
					if (strings[19].equals(propertyName)) {
						if (this.workers == null) {
							return;
						}

						int progressSum = 0;
						RenderWorker[] runningWorkers = this.workers;
						int workerCount = runningWorkers.length;

						for(int idx = 0; idx < workerCount; ++idx) {
							RenderWorker w = runningWorkers[idx];
							if (w != null) {
								progressSum += w.getProgress();
							}
						}

						// Example: two workers at 40 and 90 give 130 / 2 = 65.
						this.notifyProgress(progressSum / this.workers.length);
						return;
					}

					if (strings[14].equals(propertyName) && SwingWorker.StateValue.DONE == evt.getNewValue()) {
						if (this.workers == null) {
							return;
						}

						// workers is set to null below, so the error collection and completion
						// below happen once per run.
						if (!this.isRunning()) {
							StringBuilder errorTexts = new StringBuilder();
							RenderWorker[] finishedWorkers = this.workers;
							int workerCount = finishedWorkers.length;

							int idx;
							for(idx = 0; idx < workerCount; ++idx) {
								RenderWorker w = finishedWorkers[idx];
								String errorText = w.getErrorText();
								if (errorText != null) {
									errorTexts.append(w.getErrorText()).append("\n");
								}
							}

							// Cleared before the dialog and completion, so later DONE events from
							// this run return early and isRunning reports false.
							this.workers = null;
							if (errorTexts.length() > 0) {
								ErrorLogger.log(new ErrorReport(errorTexts.toString()));
								String errorTitle = WatermarkManager.strings[9];
								String errorMessage = strings[17] + errorTexts.toString() + strings[18];
								MessageDialog.showText(errorTitle, errorMessage);
							}

							// Results are sorted by path in natural order before completion. A run
							// that produced no results is reported as cancelled.
							if (progress.size() > 0) {
								progress.sort((first, second) -> this.nameComparator.compare(first.getPath(), second.getPath()));
								this.onComplete(progress);
							} else {
								this.cancel();
							}

						}
					}
				});
				worker.execute();
			}

		}
	}

	/**
	 * Requests cancellation without interrupting running workers. State type 3 is sent even when
	 * nothing is running.
	 */
	public void cancel() {
		if (this.isRunning()) {
			RenderWorker[] runningWorkers = this.workers;
			int workerCount = runningWorkers.length;

			for(int i = 0; i < workerCount; ++i) {
				RenderWorker worker = runningWorkers[i];
				worker.cancel(false);
			}
		}

		this.dispatchStateEvent(new StateEvent(this, 3));
	}

	/**
	 * True while at least one worker is neither done nor cancelled.
	 */
	public boolean isRunning() {
		if (this.workers == null) {
			return false;
		} else {
			RenderWorker[] allWorkers = this.workers;
			int workerCount = allWorkers.length;

			for(int i = 0; i < workerCount; ++i) {
				RenderWorker w = allWorkers[i];
				if (!w.isDone() && !w.isCancelled()) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Returns the deepest folder shared by all files when they lie in more than one folder, else
	 * null. It is also null for fewer than two files, when the first file has no parent, when that
	 * parent contains any of three entries from strings, or when the shared folder equals either
	 * of two fixed paths.
	 */
	public Path findCommonParent() {
		if (this.filePaths.size() <= 1) {
			return null;
		} else {
			Path parent = Paths.get(this.filePaths.get(0)).getParent();
			if (parent != null && parent.getNameCount() != 0) {
				String firstParentPath = parent.toString();
				if (!firstParentPath.contains(strings[8]) && !firstParentPath.contains(strings[5]) && !firstParentPath.contains(strings[4])) {
					Path prevParent = parent;
					boolean differentPaths = false;

					// Each time a file's parent differs, prevParent narrows through
					// IO.commonParent; for example, /a/b and /a/c give /a. The loop stops early if
					// that yields null.
					for(int i = 1; i < this.filePaths.size() && prevParent != null; ++i) {
						Path currParent = Paths.get(this.filePaths.get(i)).getParent();
						if (!currParent.equals(prevParent)) {
							differentPaths = true;
							prevParent = IO.commonParent(prevParent, currParent);
						}
					}

					Path rootDir = Paths.get(strings[16]);
					if (rootDir.equals(prevParent) || Paths.get(strings[12]).equals(prevParent)) {
						prevParent = null;
					}

					// only files spread over several folders have a common parent to keep
					return differentPaths ? prevParent : null;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	public boolean hasCommonParent() {
		return this.findCommonParent() != null;
	}

	/**
	 * Flattens the items for the image size of the first file. With no files or no items, or on
	 * any failure reading that file's metadata, it returns the base list unchanged.
	 */
	public List<WatermarkItem> getPreviewItems() {
		try {
			if (this.filePaths.size() == 0 || this.items.size() == 0) {
				return this.items;
			}

			ImageInfo meta = ImageLoader.loadImageMeta(this.filePaths.get(0));
			return this.flattenItems(new Dimension(meta.getWidth(), meta.getHeight()));
		} catch (Exception e) {
			return this.items;
		}
	}

	/**
	 * Grouped items expand through splitForLayout for the given size; plain items pass through in
	 * order.
	 */
	public List<WatermarkItem> flattenItems(Dimension imageSize) {
		Vector<WatermarkItem> result = new Vector<>();
		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			WatermarkItem item = (WatermarkItem)iterator.next();
			if (item instanceof GroupedWatermarkItem) {
				result.addAll(((GroupedWatermarkItem)item).splitForLayout(imageSize));
			} else {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Writes, in this order: the version int 1, the items through WatermarkLoader, the group
	 * count, then each group's path and its contents saved against the base items, and finally the
	 * output settings. readState must read in exactly this order. The stream is flushed but not
	 * closed.
	 */
	public void writeState(OutputStream out) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeInt(1);
		WatermarkLoader.writeItems(oos, this.items);
		oos.writeInt(this.itemGroups.size());
		Iterator iterator = this.itemGroups.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry<String, WatermarkItemList> entry = (Map.Entry)iterator.next();
			oos.writeObject(entry.getKey());
			WatermarkItemList group = entry.getValue();
			group.saveToStream(oos, this.items);
		}

		this.outputSettings.saveToStream(oos);
		oos.flush();
	}

	/**
	 * Reads through ClassFilterObjectInputStream rather than a plain ObjectInputStream. Rejects
	 * any version but 1 and a null item array. The base items are installed before the groups are
	 * read because each group resolves its entries against getItems.
	 */
	public void readState(InputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream objectIn = new ClassFilterObjectInputStream(in);
		int version = objectIn.readInt();
		if (version != 1) {
			throw new IllegalArgumentException(strings[2] + version);
		} else {
			WatermarkItem[] items = WatermarkLoader.readItems(objectIn);
			if (items == null) {
				throw new IllegalArgumentException(strings[10]);
			} else {
				this.setItems(items);
				// Needed because setItems leaves the groups untouched when the loaded items equal
				// the current ones.
				this.clearItemGroups();
				int itemGroupsCount = objectIn.readInt();

				while(true) {
					while(true) {
						// The pre-decrement reads exactly itemGroupsCount groups; a count of 0
						// goes straight to the settings.
						if (--itemGroupsCount < 0) {
							this.outputSettings.loadFromStream(objectIn);
							return;
						}

						String key = (String)objectIn.readObject();
						WatermarkItemList value = new WatermarkItemList();
						value.loadFromStream(objectIn, this.getItems());
						this.itemGroups.put(key, value);
					}
				}
			}
		}
	}

	/**
	 * With license type 2 and debug mode off, the completion event is held until at least 4000 ms
	 * after the run started. Example: a run that ends after 1500 ms waits 2500 ms more. Otherwise
	 * type 2 fires at once with the report.
	 */
	protected void onComplete(BatchReport progress) {
		long timeout = 4000L - (System.currentTimeMillis() - this.startTime);
		if (timeout > 0L && LicenseManager.getLicenseType() == 2 && !AppConfig.isDebugMode()) {
			NetUtilKt.schedule(timeout, () -> {
				this.dispatchStateEvent(new StateEvent(this, 2, progress));
				return null;
			});
		} else {
			this.dispatchStateEvent(new StateEvent(this, 2, progress));
		}

	}

	/**
	 * Sends state type 4 carrying the averaged percentage.
	 */
	protected void notifyProgress(int progress) {
		this.dispatchStateEvent(new StateEvent(this, 4, progress));
	}

	public void addListener(WatermarkListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(WatermarkListener listener) {
		this.listeners.remove(listener);
	}

	void dispatchItemEvent(ContentEvent e) {
		this.listeners.forEachReverse((l) -> {
			l.onItemEvent(e);
		});
	}

	public void dispatchStateEvent(StateEvent e) {
		this.listeners.forEachReverse((l) -> {
			l.onStateEvent(e);
		});
	}

	void notifyFilesChanged(int type, Vector<OrderedLabel> files) {
		this.dispatchItemEvent(new ContentEvent(this, type, files));
	}

	void notifyItemsChanged(int type, List<WatermarkItem> items) {
		this.dispatchItemEvent(new ContentEvent(this, type, items));
	}

	private static String sessionTag;

	private static final String[] strings;

	static {
		// Fills the 22-entry strings table from packed text read in chunks. Each chunk's length is
		// the character just after the previous chunk, and the first length is '%'. Every
		// character is XORed with the part key combined with a mask that cycles through seven
		// values. A second part is then read the same way with key 26 and first length 20. Entries
		// never filled keep the value set by Arrays.fill.
		String[] decoded = new String[22];
		Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '%';
		// Resets the session tag to null during class initialisation.
		setSessionTag(null);
		int key = 156;
		boolean lastPart = false;
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			// every chunk is masked with the part key and a repeating 7-value pattern
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 255;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 220;
						break;
					case 4:
						mask = 244;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 218;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// pos moves past the chunk. The character there gives the next chunk's length, and the
			// pos++ at the top of the loop steps over it.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switches to the second part; lastPart makes the loop stop after that part runs out.
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0014';
			key = 26;
			lastPart = true;
			pos = -1;
		}
		strings = decoded;
	}

	/**
	 * Static, so one tag is shared by every manager instance.
	 */
	public static void setSessionTag(String sessionTag) {
		WatermarkManager.sessionTag = sessionTag;
	}

	public static String getSessionTag() {
		return sessionTag;
	}
}
