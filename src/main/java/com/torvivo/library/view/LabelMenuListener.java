/*
 * Handles a choice from a label's context menu by comparing the chosen entry of options with four
 * fixed strings. The four actions are: remove the label and save only if removal returned one,
 * hide it, make it the selected label for control-point editing, or clear that selection; any
 * other text does nothing.
 */
package com.torvivo.library.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torvivo.library.label.Label;

class LabelMenuListener implements DialogInterface.OnClickListener {
   final String[] options;
   final Label label;
   final Labels labels;

   LabelMenuListener(Labels labels, String[] options, Label label) {
      this.labels = labels;
      this.options = options;
      this.label = label;
   }

   public void onClick(DialogInterface dialog, int which) {
      String selected = this.options[which];
      if ("删除标绘".equals(selected)) {
         String uid = this.label.getUid();
         Label removed = this.labels.removeLabel(uid);
         if (removed != null) {
            this.labels.saveLabels();
         }

      } else if ("隐藏标绘".equals(selected)) {
         String uid = this.label.getUid();
         this.labels.setLabelVisible(uid, false);
      } else if ("修改标绘".equals(selected)) {
         // Setting selectedLabel makes LabelsGestureListener.onScroll drag this label's control
         // points and turns off tap selection until the stop option clears it.
         this.labels.selectedLabel = this.label;
         Toast.makeText(this.labels.getContext(), "请长按控制点并拖动修改", Toast.LENGTH_SHORT).show();
         this.labels.refreshLabels();
      } else if ("停止修改".equals(selected)) {
         this.labels.selectedLabel = null;
         this.labels.refreshLabels();
      }
   }
}
