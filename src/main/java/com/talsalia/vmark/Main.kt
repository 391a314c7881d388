/*
 * Starts the desktop application on the Swing event thread; the timing source becomes the default
 * before MainApp exists, so animators it creates use it.
 */
package com.talsalia.vmark

import com.dravevex.FreeImageLibrary
import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource
import java.nio.file.Paths
import javax.swing.SwingUtilities

// 程序入口：加载 FreeImage，安装动画时钟，在事件线程上启动 MainApp 并交给它命令行中的文件
fun main(args: Array<String>) {
    FreeImageLibrary.load()
    SwingUtilities.invokeLater {
        val timingSource = SwingTimerTimingSource()
        Animator.setDefaultTimingSource(timingSource)
        timingSource.init()
        val app = MainApp()
        app.startApp()
        app.handleCommandLineArgs(args.map { Paths.get(it) })
    }
}
