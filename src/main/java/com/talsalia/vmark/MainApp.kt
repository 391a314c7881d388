/*
 * Starts the Swing desktop app. The constructor records a debug flag and the app version in
 * AppConfig. startApp then runs a fixed series of gates: error logging, look and feel, language,
 * storage directories and expiry date. After they pass, it builds the main window and binds
 * Ctrl+digit shortcuts. One VideoWatermarkTask is shared by the window, the debug file list loader
 * and handleCommandLineArgs, so files from all three land in the same task. All dialog texts,
 * property names and action keys are picked by index from the strings table, which the companion
 * decodes once.
 */
package com.talsalia.vmark

import com.AppConfig
import com.dravevex.FreeImageNative
import com.talsalia.vmark.util.frameworksPath
import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.LocalizedString
import com.talsalia.vmark.util.StorageLayout
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.VideoWatermarkTask
import com.talsalia.vmark.watermark.WatermarkLoader
import com.talsalia.vmark.watermark.WatermarkManager
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.nio.file.Files
import java.nio.file.Path
import java.util.GregorianCalendar
import java.util.Vector
import javax.swing.JComponent
import javax.swing.JOptionPane
import javax.swing.JRootPane
import javax.swing.KeyStroke
import javax.swing.UIManager

open class MainApp {
    /**
     * Guards startApp against a second call, which throws instead of building another window.
     */
    private var started = false

    init {
        // When IO.isBundled() is true, debug mode is turned off and the version is read through
        // FreeImageNative from a file under frameworksPath. Otherwise debug mode is on and a fixed
        // table entry is the version.
        val debugMode = IO.isBundled()
        AppConfig.setDebugMode(!debugMode)

        val appVersion = if (debugMode) {
            FreeImageNative.GetAppVersion(frameworksPath.resolve(strings[14]).toString())
        } else {
            strings[26]
        }
        AppConfig.setAppVersion(appVersion)

        // DebugConfig.enabled is separate from AppConfig's debug mode. Here it sets two system
        // properties, and later it chooses the debug list path.
        if (DebugConfig.enabled) {
            System.setProperty(strings[15], strings[25])
            System.setProperty(strings[9], strings[12])
        }
    }

    /**
     * Declared after init, so it is created after the init block runs; init does not use it.
     */
    private val task: VideoWatermarkTask = VideoWatermarkTask()

    fun startApp() {
        if (started) throw RuntimeException(strings[20])

        started = true
        AppConfig.checkEDT()
        // 开始登记错误
        if (!AppConfig.isDebugMode()) {
                val appName = strings[27]
                val version = AppConfig.getAppVersion()
                // With no LicenseManager instance, an empty license id is passed to the logger.
                val license = if (LicenseManager.hasInstance()) LicenseManager.getInstance().getLicenseId() else ""
                ErrorLogger.start(appName, version, license)
        }

        // 设置Swing UI的外观
        try {
            // A failure here only reports and returns without exiting, and started stays true, so
            // startApp cannot be retried.
            UIManager.setLookAndFeel(WatermarkLookAndFeel())
        } catch (e: Exception) {
            ErrorLogger.report(e)
            JOptionPane.showMessageDialog(null, strings[29])
            return
        }

        // 从语言包中加载当前的语言
        try {
            // System.exit does not return normally, so the return after it is not reached in
            // practice.
            LocalizedString.loadLanguage()
        } catch (e: Exception) {
            ErrorLogger.report(e)
            JOptionPane.showMessageDialog(null, strings[0])
            System.exit(1)
            return
        }

        // 检查目录是否存在
        if (!(Files.exists(StorageLayout.getAppDirectory()) && Files.exists(
                StorageLayout.getDataDirectory()
            ))
        ) {
            JOptionPane.showMessageDialog(null, strings[2])
            System.exit(1)
            return
        }

        // 检查是否已超过有效期
        val compilationTime = TrialExpiry.getExpiryDate()
        // expireCal holds the current time, so this fires once now is later than the date
        // TrialExpiry returns.
        val expireCal = GregorianCalendar()
        if (expireCal.after(compilationTime)) {
            val choice = JOptionPane.showOptionDialog(
                null, strings[5],
                strings[22],
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                arrayOf<Any>(strings[18], strings[21]), null
            )
            // Choice 0 is the first button, which opens the table's link entry before exiting.
            // Closing the dialog returns -1 and only exits.
            if (choice == 0) IO.browse(strings[4])
            System.exit(1)
            return
        }

        // Runs only after the directory check has passed.
        StorageLayout.initialize()

        // 创建主窗口
        val window = MainWindow(strings[25], task)
        window.isVisible = true

        val rootPane: JRootPane = window.rootPane
        // WHEN_IN_FOCUSED_WINDOW bindings fire whenever the window has focus, whichever child
        // component holds it.
        val inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        val actionMap = rootPane.actionMap

        // 在调试模式下，加载预设文件并注册调试快捷键
        if (AppConfig.isDebugMode()) {
            // 加载调试列表中指定的文件
            loadDebugFileList(task)

            val actionKey1 = KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK)
            val actionKey2 = KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK)
            val actionKey3 = KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK)
            val actionKey4 = KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK)
            val actionKey5 = KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_DOWN_MASK)
            // Each keystroke maps to an action key. The same table entry must be registered in
            // actionMap, or the keystroke does nothing.
            inputMap.put(actionKey1, strings[6])
            inputMap.put(actionKey2, strings[23])
            inputMap.put(actionKey3, strings[17])
            inputMap.put(actionKey4, strings[3])
            inputMap.put(actionKey5, strings[10])

            // 将快捷键关联到相应的操作实现类
            actionMap.put(strings[6], OpenVideosAction(window.videos))
            actionMap.put(strings[23], ClearAction(window))
            actionMap.put(strings[17], OpenOutputFolderAction(window))
            actionMap.put(strings[3], ImportTemplateAction(window, rootPane))
            actionMap.put(strings[10], ResetAction(window))
        }

        // Ctrl+6 is bound in every mode, unlike Ctrl+1 to Ctrl+5.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_DOWN_MASK), strings[24])

        // 将快捷键关联到相应的操作实现类
        actionMap.put(strings[24], NavigationHelpAction(window.navigation, null))

        // Subclass hook that runs only after every earlier gate has passed and the window is
        // visible.
        onAppInitialized()
    }

    protected open fun onAppInitialized() {}

    private fun loadDebugFileList(manager: WatermarkManager) {
        val listPath = if (DebugConfig.enabled) {
            strings[28]
        } else {
            strings[19]
        }

        // If the list file is missing, nothing is added.
        if (IO.exists(listPath)) {
            manager.addFiles(IO.readPaths(listPath))
        }
    }

    fun handleCommandLineArgs(files: List<Path>) {
        if (files.isEmpty()) return

        val toLoad: Vector<Path> = Vector<Path>()
        var toImport: Path? = null
        // Video files and folders are queued. Any other file whose name ends with the table suffix
        // becomes the import candidate, and a later match replaces an earlier one. Files matching
        // neither are ignored.
        for (file in files) {
            if (IO.isVideoFile(file) || IO.isVideoFolder(file)) {
                toLoad.add(file)
            } else if (file.fileName.toString().endsWith(strings[1])) {
                toImport = file
            }
        }

        if (toLoad.size > 0) {
            task.addFiles(IO.collectVideos(toLoad))
        }

        // The completion dialog appears only when importWatermarkFile reports success.
        if (toImport != null && WatermarkLoader.importWatermarkFile(toImport.toString())) {
            MessageDialog.showIn(
                null,
                StringKey.WATERMARK_TEMPLATE_IMPORT_COMPLETE_TITLE,
                StringKey.WATERMARK_TEMPLATE_IMPORT_COMPLETE_TEXT
            )
        }
    }

    companion object {
        /**
         * Cyclic key: character i is XORed with key xor KEY_TABLE[i % 7], so index 9 uses
         * KEY_TABLE[2].
         */
        private val KEY_TABLE = intArrayOf(1, 76, 231, 61, 231, 104, 82)

        /**
         * Decoded once when the companion initializes, before startApp reads any entry.
         */
        private val strings: Array<String> = decodeStrings()

        // 解码两段加密的字符串表，共 30 个条目
        private fun decodeStrings(): Array<String> {
            // Slots start non-null. The second block writes from the index the first block
            // returned.
            val result = Array<String?>(30) { "" }
            var count = 0
            count = decodeBlock("", 126, 39, result, count)
            decodeBlock("", 40, 114, result, count)
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        // 每段由若干块组成：第一块长度固定，之后每块前有一个表示长度的字符
        private fun decodeBlock(source: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            // The first chunk has length firstLength. After each chunk, one character gives the
            // next chunk's length. The method returns the next free slot index. For example, with
            // firstLength 3 and a character of value 2 after it, the second entry is the two
            // characters that follow.
            var count = start
            var pos = 0
            var length = firstLength
            while (source.isNotEmpty()) {
                val chars = source.substring(pos, pos + length).toCharArray()
                for (index in chars.indices) {
                    chars[index] = (chars[index].toInt() xor (key xor KEY_TABLE[index % 7])).toChar()
                }
                // Interning makes equal entries share one String instance.
                out[count++] = String(chars).intern()
                pos += length
                // Stops when a chunk ends at the source end, so no length character is read past
                // it.
                if (pos >= source.length) return count
                length = source[pos].toInt()
                pos++
            }
            return count
        }
    }
}
