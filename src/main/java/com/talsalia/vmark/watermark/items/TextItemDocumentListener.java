/*
 * Copies the text field's whole current content into the text item after every insert, removal or
 * attribute change. The item therefore tracks the field's full text rather than applying
 * individual edits.
 */
package com.talsalia.vmark.watermark.items;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextItemDocumentListener implements DocumentListener {
   final TextWatermarkItem item;
   final JTextField field;

   TextItemDocumentListener(TextWatermarkItem item, JTextField field) {
      this.item = item;
      this.field = field;
   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      this.item.setText(this.field.getText());
   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      this.item.setText(this.field.getText());
   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      // Attribute changes leave the text unchanged, yet the item still receives the full text
      // again.
      this.item.setText(this.field.getText());
   }
}
