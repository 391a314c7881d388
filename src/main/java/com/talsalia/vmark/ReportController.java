/*
 * Shows the final report step: a transparent panel with buttons to open the output folder and
 * export the template, above a scrollable table built from the batch report. It has no primary
 * action, and a lazily built secondary action offers to watermark more images. When shown, it
 * picks an error or normal hint from the report and shows it only if the hint manager allows that
 * id.
 */
package com.talsalia.vmark;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import com.talsalia.vmark.controls.ControlDefaults;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.BatchReport;
import com.talsalia.vmark.watermark.WatermarkManager;
import com.talsalia.vmark.watermark.WatermarkingReportTable;

import net.miginfocom.swing.MigLayout;
import org.jetbrains.annotations.NotNull;

public class ReportController extends BaseController {

    
    final BatchReport model;
    final WatermarkManager watermark;
    /**
     * Assigned in createView and read by onShown, so it stays null until getView has built the
     * view.
     */
    private WatermarkingReportTable pictureView;
    private Action moreAction;

    static private final String[] str;

    // расшифровка строк из двух закодированных блоков:
    // каждый фрагмент предваряется символом с его длиной
    static {
        // Eleven slots prefilled with empty strings so any slot not reached stays non-null; count
        // runs on across both blocks, so the second block's strings follow the first's.
        String[] result = new String[11];
        java.util.Arrays.fill(result, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 17;
        int position = -1;
        int seed = 144;
        boolean secondPart = false;

        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 238;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 167;
                        break;
                    case 4:
                        key = 212;
                        break;
                    case 5:
                        key = 12;
                        break;
                    default:
                        key = 108;
                        break;
                }
                // The XOR mask is the current seed combined with one of seven keys picked by index
                // modulo 7; the seed changes from 144 to 217 for the second block.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);

            result[count++] = new String(chars).intern();

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart)
                break;

            // After the first block ends, reloads the state for the second block; secondPart makes
            // the next end of block leave the loop.
            encoded = "";
            encodedLength = "".length();
            segmentLength = 18;
            position = -1;
            seed = 217;
            secondPart = true;
        }

        str = result;
    }

      public ReportController(WatermarkManager watermark, BatchReport model) {
        this.watermark=watermark;
        this.model=model;
    }

    @Override
    public String getTitle() {
        return Messages.getString(StringKey.REPORT_CONTROLLER_TITLE);
    }

    @Override
    protected Action createPrimaryAction() {
        // No primary action; because the base class caches only non-null results, this runs on
        // every getPrimaryAction call.
        return null;
    }

    @Override
    public Action getSecondaryAction() {
        if (moreAction == null)
            moreAction = new WatermarkMoreAction(this,
                    str[6] + getMoreImagesLabel());
        return moreAction;
    }

    protected @NotNull String getMoreImagesLabel() {
        String label = Messages.getString(StringKey.REPORT_CONTROLLER_WATERMARK_MORE_IMAGES);
        // reportNull always throws, so a null message stops here instead of being returned.
        if (label == null)
            reportNull(0);
        return label;
    }

    @Override
    protected JComponent createView() {
        JPanel panel = new JPanel();
        // убирает серый задний фон
        panel.setOpaque(false);


        // MigLayout takes layout, column and row constraints in that order, each built from table
        // strings and the shared large gap.
        panel.setLayout(new MigLayout(
                str[10] + ControlDefaults.LargeGap,
                str[2] + ControlDefaults.LargeGap
                        + str[5],
                str[4] + ControlDefaults.LargeGap
                        + str[4]
                ));
        var openOutputFolder = new JButton(new OpenOutputFolderAction(
                this, Messages.getString(StringKey.REPORT_CONTROLLER_OPEN_OUTPUT_FOLDER)));
        openOutputFolder.setFocusable(false);

        panel.add(openOutputFolder);
        panel.add(new JButton(new ExportTemplateAction(
                        this, Messages.getString(StringKey.REPORT_CONTROLLER_EXPORT_TEMPLATE))),
                str[8]);

        pictureView = createPictureView();
        pictureView.setBorder(new EmptyBorder(0,0,0,0));
        var sp = new JScrollPane(pictureView);

        // Gives the table a 400 by 300 starting size instead of the table's own preferred size.
        sp.setPreferredSize(new Dimension(400, 300));
        panel.add(sp,str[0]);

        return panel;
    }

    protected @NotNull WatermarkingReportTable createPictureView() {
        WatermarkingReportTable table = new WatermarkingReportTable(model, StringKey.REPORT_CONTROLLER_PICTURE);
        if (table == null)
            reportNull(1);
        return table;
    }

    @Override
    public void onShown() {
        super.onShown();
        StringKey first = StringKey.HINT_REPORT_TITLE;
        StringKey second;
        // если есть ошибки, показываем другой текст подсказки
        if (model.hasErrors())
            second = StringKey.HINT_REPORT_ERRORS_TEXT;
        else
            second = StringKey.HINT_REPORT_TEXT;
        // The id is derived from the chosen title and text pair and is checked before showing.
        int hintId = HintManager.getHintId(first , second);

        if(HintManager.shouldShow(hintId)) {
            HintManager.show(new WatermarkItemHandle(this,
                    pictureView, 2000,
                    first, second));
        }
    }


    // сообщение о нарушении контракта @NotNull
    private static void reportNull(int index) {
        boolean active = BaseController.isActive();
        String format = str[1];
        Object[] args = new Object[2];
        args[0] = str[3];
        // Index 1 or a set active flag selects str[7]; otherwise str[9], so index 0 with the flag
        // off is the only case using str[9].
        args[1] = index == 1 || active ? str[7] : str[9];
        throw new IllegalStateException(String.format(format, args));
    }
}
