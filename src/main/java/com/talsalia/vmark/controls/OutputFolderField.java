/*
 * A read-only text field shows the folder beside a Change button that opens a directory chooser.
 * An approved choice goes through setFolder, which stores the path, refreshes the text and, unless
 * silent, calls the one change listener with FOLDER.
 */
package com.talsalia.vmark.controls;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import com.talsalia.vmark.ValueChangeListener;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

/**
 * Shows the output folder and lets the user choose another one; tells its listener when the folder changes.
 */
public class OutputFolderField extends JComponent {

    /**
     * Passed as the second argument of onValueChanged on every notified change.
     */
    public static final String FOLDER = "folder";

    private final JTextField pathField = new JTextField();
    private String folder;
    private ValueChangeListener<OutputFolderField> changeListener;

    public OutputFolderField() {
        setLayout(new BorderLayout(ControlDefaults.SmallGap, 0));
        pathField.setEditable(false);
        add(pathField, BorderLayout.CENTER);
        JButton change = new JButton(Messages.get(StringKey.CHANGE));
        change.setFocusable(false);
        change.addActionListener(e -> chooseFolder());
        add(change, BorderLayout.EAST);
    }

    private void chooseFolder() {
        // With no folder yet, JFileChooser starts in the user's default directory.
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setDialogTitle(Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_OUTPUT_FOLDER));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling leaves the folder and the listener untouched.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File chosen = chooser.getSelectedFile();
            setFolder(chosen.getPath());
        }
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        // This form notifies. VideoOutputSettingsController calls it before attaching its
        // listener, so that first value reaches no listener.
        setFolder(folder, false);
    }

    /** Sets the folder; a silent change is not told to the listener. */
    public void setFolder(String folder, boolean silent) {
        this.folder = folder;
        refresh();
        if (!silent && changeListener != null)
            changeListener.onValueChanged(this, FOLDER);
    }

    public void setChangeListener(ValueChangeListener<OutputFolderField> changeListener) {
        this.changeListener = changeListener;
    }

    /** Shows the folder again. */
    public void refresh() {
        // A null folder shows as empty text.
        pathField.setText(folder != null ? folder : "");
    }
}
