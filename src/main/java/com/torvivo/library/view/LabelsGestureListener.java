/*
 * Turns gestures on the label overlay into label actions by reading and writing state shared on
 * Labels: editing, selectedLabel, selectedPointIndex and movingLabel. A long press hit-tests the
 * touch point and opens the menu for the first hit via showLabelMenu. A scroll drags either a
 * control point of the selected label or the moving label. A confirmed single tap, outside editing
 * and with nothing selected, selects the first hit and broadcasts it. The other overrides only
 * call the superclass.
 */
package com.torvivo.library.view;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torvivo.library.label.Label;

import java.util.List;

class LabelsGestureListener extends GestureDetector.SimpleOnGestureListener {
   final Labels labels;

   LabelsGestureListener(Labels labels) {
      this.labels = labels;
   }

   @Override
   public boolean onContextClick(MotionEvent e) {
      return super.onContextClick(e);
   }

   @Override
   public boolean onDoubleTap(MotionEvent e) {
      return super.onDoubleTap(e);
   }

   @Override
   public boolean onDoubleTapEvent(MotionEvent e) {
      return super.onDoubleTapEvent(e);
   }

   @Override
   public boolean onDown(MotionEvent e) {
      return super.onDown(e);
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return super.onFling(e1, e2, velocityX, velocityY);
   }

   @Override
   public void onLongPress(MotionEvent e) {
      // The menu is skipped only while in editing mode with no label selected; when not editing,
      // or while a label is selected, a long press on a label opens its menu.
      if (this.labels.editing && this.labels.selectedLabel == null) {
         super.onLongPress(e);
      } else {
         int x = (int)e.getX();
         int y = (int)e.getY();
         List<Label> hits = this.labels.hitTestLabels(x, y, true);
         if (hits != null && hits.size() > 0) {
            Label label = hits.get(0);
            this.labels.showLabelMenu(label);
         }

         super.onLongPress(e);
      }
   }

   // Drags the selected label's control point, or the whole label while labels are movable.
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (this.labels.selectedLabel != null) {
         // With no control point picked, the drag is left to default handling and the label is not
         // changed.
         if (this.labels.selectedPointIndex == null) {
            return super.onScroll(e1, e2, distanceX, distanceY);
         }

         // GestureDetector reports distance as previous minus current position, so negating gives
         // the finger's movement: a finger moving 5 px right gives distanceX -5 and dx 5.
         float dx = -distanceX;
         float dy = -distanceY;
         this.labels.selectedLabel.move(this.labels.selectedPointIndex, dx, dy);
         this.labels.refreshLabels();
      } else {
         // Dragging a whole label needs both editing mode and a movingLabel already set on Labels.
         if (!this.labels.editing) {
            return super.onScroll(e1, e2, distanceX, distanceY);
         }

         if (this.labels.movingLabel == null) {
            return super.onScroll(e1, e2, distanceX, distanceY);
         }

         float dx = -distanceX;
         float dy = -distanceY;
         this.labels.movingLabel.move(dx, dy);
         this.labels.refreshLabels();
      }

      return super.onScroll(e1, e2, distanceX, distanceY);
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent e) {
      // Tap selection is off while editing or while a label is selected for modification; only the
      // first entry of the hit list is selected and sent as the "label" extra of the
      // LABEL_SELECTED broadcast.
      if (!this.labels.editing && this.labels.selectedLabel == null) {
         int x = (int)e.getX();
         int y = (int)e.getY();
         List<Label> hits = this.labels.hitTestLabels(x, y, true);
         if (hits != null && hits.size() > 0) {
            Label label = hits.get(0);
            String uid = label.getUid();
            this.labels.setSelectedUid(uid, true);
            Intent intent = new Intent();
            intent.setAction("com.torvivo.LABEL_SELECTED");
            intent.putExtra("label", label);
            this.labels.getContext().sendBroadcast(intent);
         }

         return super.onSingleTapConfirmed(e);
      } else {
         return super.onSingleTapConfirmed(e);
      }
   }

   @Override
   public boolean onSingleTapUp(MotionEvent e) {
      return super.onSingleTapUp(e);
   }

   @Override
   public void onShowPress(MotionEvent e) {
      super.onShowPress(e);
   }
}
