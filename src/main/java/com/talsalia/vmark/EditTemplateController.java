/*
 * Drives the template editing step. It wraps the shared watermark manager in a WatermarkEdit view
 * and offers actions to add text, image and group items. It listens to the view's image editor, so
 * every editor change re-checks whether the next-step action is enabled, and a selection can raise
 * a properties hint. When shown, it queues one or two hints and refreshes the editor a second
 * later.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.wedit.WatermarkEdit;
import com.talsalia.vmark.controls.wedit.WatermarkImageEditor;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.NetUtilKt;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.WatermarkManager;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

public class EditTemplateController extends BaseController implements ValueChangeListener<WatermarkImageEditor> {

    private final WatermarkManager watermark;
    private OutputSettingsController outputSettingsController;
    /**
     * Created in the constructor and returned as is by createView, so the view exists before the
     * base class asks for it.
     */
    public final WatermarkEdit editView;

    public boolean enabled = true;
    /**
     * Filled only when createActions runs through getActions or ensureActions; null before that.
     */
    public AbstractAction addGroupAction;
    public AbstractAction addTextAction;
    public AbstractAction addImageAction;

    /**
     * Built once by the static block below and read by index for the hint, the label suffix and
     * the property-name check.
     */
    static private final String[] str;

    // расшифровка строк: каждый фрагмент предваряется символом с его длиной
    static {
        String[] result = { "", "", "" };
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 12;
        int position = -1;

        while (encodedLength > 0) {
            // Steps past the length character read at the end of the previous pass; on the first
            // pass position goes from -1 to 0, so with length 12 the slice is 0 to 11, the next
            // length is read at 12 and the next slice starts at 13.
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 203;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 205;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 190;
                        break;
                    default:
                        key = 137;
                        break;
                }
                // Each char is XORed with 114 combined with one of seven keys chosen by its index
                // modulo 7, so the key pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (114 ^ key));
                index++;
            } while (index < chars.length);

            result[count++] = new String(chars).intern();

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }

        str = result;
    }



    public EditTemplateController(WatermarkManager watermark) {
        this.watermark = watermark;
        editView = new WatermarkEdit(watermark);
        // Subscribes to the editor so onValueChanged keeps the primary action and hints in step
        // with edits.
        editView.getImageEditor().addListener(this);
    }

    @Override
    public String getTitle() {
        return Messages.getString(StringKey.EDIT_TEMPLATE_CONTROLLER_TITLE);
    }

    @Override
    public String getHint() {
        return str[2];
    }

    @Override
    protected Action createPrimaryAction() {
        var action = new OpenPanelAction(this,
                Messages.getString(StringKey.NEXT_STEP) + str[1]);

        // следующий шаг доступен, только когда в шаблоне есть элементы
        action.setEnabled(watermark.hasItems());
        return action;
    }

    @Override
    protected Action[] createActions() {
        // Each action is stored in its public field while the array is built; array order is text,
        // image, group, which is the order createButtons turns them into buttons.
        return new Action[]{
                addTextAction = new AddTextItemAction(this,
                        Messages.getString(StringKey.EDIT_TEMPLATE_ADD_TEXT_ITEM)),
                addImageAction = new AddItemAction(this,
                        Messages.getString(StringKey.EDIT_TEMPLATE_ADD_IMAGE_ITEM)),
                addGroupAction = new AddGroupItemAction(this,
                        Messages.getString(StringKey.EDIT_TEMPLATE_ADD_GROUP_ITEM))
        };
    }

    @Override
    protected JComponent createView() {
        return editView;
    }

    @Override
    public void onShown() {
        super.onShown();

        boolean active=BaseController.isActive();
        hints:
        {
            if (watermark.hasItems()) {
                // покажем подсказку
                HintManager.show(new WatermarkEditHandle(this,
                                editView, 2000,
                                StringKey.HINT_EDIT_TEMPLATE_TITLE,
                                StringKey.HINT_EDIT_TEMPLATE_TEXT2
                        )
                );
                // With items and the flag off, only the editor hint is queued; with the flag on or
                // with no items, the navigation bar hint follows, which needs delegate to be set.
                if (!active)
                    break hints;
            }
            HintManager.show(new ControlHandle(this,
                            delegate.getNavigationBar(), 2000,
                            StringKey.HINT_EDIT_TEMPLATE_TITLE,
                            StringKey.HINT_EDIT_TEMPLATE_TEXT
                    )
            );
        }

        // через секунду после показа
        NetUtilKt.schedule(1000L,()->{
            editView.refresh();
            // The scheduled callback must return a value, and this one has nothing to return.
            return null;
        });
    }


    @Override
    public void onValueChanged(WatermarkImageEditor sender, String property) {
        if(str[0].equals(property)) {
            if (sender.getSelectedItem() != null) {
                HintManager.show(new WatermarkEditHandle(this,
                                editView, 1000,
                                StringKey.HINT_TEMPLATE_PROPERTIES_TITLE,
                                StringKey.HINT_TEMPLATE_PROPERTIES_TEXT
                        )
                );
            }
        }
        // Runs for every property change, not just selection, and creates the primary action if it
        // does not exist yet.
        getPrimaryAction().setEnabled(watermark.hasItems());
    }

    static OutputSettingsController getOutputSettingsController(EditTemplateController controller) {return controller.outputSettingsController;}

    static OutputSettingsController setOutputSettingsController(EditTemplateController controller, OutputSettingsController outputSettingsController) {return controller.outputSettingsController = outputSettingsController;}

    static WatermarkManager getWatermark(EditTemplateController controller) {return controller.watermark;}

}
