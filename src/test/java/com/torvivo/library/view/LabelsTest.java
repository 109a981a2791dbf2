/*
 * Drives MapView through the fixture's gestures. Labels are drawn by long presses, added, removed
 * and filtered by visibility, category, layer and scale, selected by a tap and moved by a drag.
 * They are also edited from the long-press menu, flickered, stored and restored with the map, and
 * rendered to bitmaps for hit tests. Positions are given as screen pixels and turned into geo
 * points through the current view. labelViews walks the Labels child views, so what counts as
 * shown is what actually has a view. Native graphics mode makes bitmap pixels real.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.torvivo.library.label.Label;
import com.torvivo.library.label.LabelView;
import com.torvivo.library.label.area.MassingAreaLabel;
import com.torvivo.library.label.line.AttackArrowLabel;
import com.torvivo.library.label.point.PointLabel;
import com.torvivo.library.label.text.TextLabel;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.util.GISUtil;
import com.torvivo.library.view.event.Events;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Drawing labels, managing labels, label bitmaps and hit tests. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelsTest extends MapViewFixture {

    @Before
    public void loadTheMap() {
        // The screen to geo conversion in the helpers depends on the loaded map and its view, so
        // every test loads the same map first.
        mapView.loadVectorMap("demo.geojson", true);
    }

    private GeoPoint geo(int x, int y) {
        // The result depends on the current pan and zoom, so a pixel taken before a zoom names a
        // different place afterwards.
        return GISUtil.translate2GeoPoint(mapView.screenPoint2GeoPoint(x, y));
    }

    private PointLabel pointLabel(int typeId, int x, int y) {
        // Labels go on the 略图 layer, which exists on a fresh map view and can't be removed.
        PointLabel label = (PointLabel) Label.inflateLabel(typeId);
        label.setLayerName("略图");
        label.setLocation(geo(x, y));
        return label;
    }

    private AttackArrowLabel arrow() {
        // Type 39 inflates to an AttackArrowLabel. It gets the same three control points that
        // complete one when drawn by long presses.
        AttackArrowLabel arrow = (AttackArrowLabel) Label.inflateLabel(39);
        arrow.setLayerName("略图");
        arrow.addPoint(geo(60, 300));
        arrow.addPoint(geo(160, 250));
        arrow.addPoint(geo(260, 150));
        return arrow;
    }

    /**
     * Only LabelView children of Labels containers are collected, so a hidden or filtered label,
     * which has no such view, counts as not shown.
     */
    private List<LabelView> labelViews() {
        List<LabelView> views = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof Labels) {
                Labels labels = (Labels) mapView.getChildAt(i);
                for (int j = 0; j < labels.getChildCount(); j++) {
                    if (labels.getChildAt(j) instanceof LabelView) {
                        views.add((LabelView) labels.getChildAt(j));
                    }
                }
            }
        }
        return views;
    }

    private List<String> shown() {
        List<String> uids = new ArrayList<>();
        for (LabelView view : labelViews()) {
            uids.add(view.getLabel().getUid());
        }
        // Sorting makes comparisons independent of the order of the child views.
        Collections.sort(uids);
        return uids;
    }

    private void assertCentredAt(int x, int y, String uid) {
        // Idling first lets pending layout run, so the bounds are current. The centre is the mean
        // of the edges, within 1 pixel for integer rounding.
        idle();
        for (LabelView view : labelViews()) {
            if (view.getLabel().getUid().equals(uid)) {
                assertEquals(x, (view.getLeft() + view.getRight()) / 2, 1);
                assertEquals(y, (view.getTop() + view.getBottom()) / 2, 1);
                return;
            }
        }
        fail(uid + " is not shown");
    }

    private Label broadcastLabel(String action) {
        List<Intent> sent = broadcasts(action);
        // Takes the label from the latest broadcast for the action. Callers compare it by uid.
        return (Label) sent.get(sent.size() - 1).getSerializableExtra("label");
    }

    private void assertAt(int x, int y, GeoPoint point) {
        GeoPoint expected = geo(x, y);
        // Both coordinates must match the pixel's geo point within 1e-9 degrees.
        assertEquals(expected.lon, point.lon, 1e-9);
        assertEquals(expected.lat, point.lat, 1e-9);
    }

    private void chooseFromMenu(int x, int y, List<String> expectedItems, String item) {
        // A long press opens a list dialog. Its items must match exactly and in order before the
        // named item is clicked by index. Idling then lets the click's work finish.
        longPress(x, y);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence text : shadowOf(dialog).getItems()) {
            items.add(text.toString());
        }
        assertEquals(expectedItems, items);
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        idle();
    }

    @Test
    public void longPressesDrawPointArrowAndTextLabels() {
        // The point kind 4100 completes with a single long press. Drawing mode then ends and the
        // label is broadcast as drawn.
        Label staff = mapView.prepareDrawingLabel(4100);
        staff.setLayerName("略图");
        assertTrue(mapView.isDrawingLabel());
        longPress(100, 120);
        assertFalse(mapView.isDrawingLabel());
        assertEquals(staff.getUid(), broadcastLabel(Events.ACTION_LABEL_DRAWED).getUid());
        assertAt(100, 120, ((PointLabel) staff).getLocation());
        assertEquals(Collections.singletonList(staff.getUid()), shown());

        Label arrow = mapView.prepareDrawingLabelWithUid(39, "arrow-1");
        arrow.setLayerName("略图");
        longPress(60, 300);
        // After the second control point the arrow is not complete: a toast asks for more points
        // and drawing mode stays on.
        longPress(160, 250);
        assertEquals("请继续添加控制点", ShadowToast.getTextOfLatestToast());
        assertTrue(mapView.isDrawingLabel());
        longPress(260, 150);
        assertEquals("标绘创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("arrow-1", broadcastLabel(Events.ACTION_LABEL_DRAWED).getUid());
        assertEquals(3, ((AttackArrowLabel) mapView.getLabelByUid("arrow-1")).getPoints().size());

        TextLabel text = (TextLabel) mapView.prepareDrawingLabel(3);
        text.setLayerName("略图");
        // The content and colour must be set before the press that places the text label.
        mapView.setDrawingTextLabelContent("前沿阵地", Color.BLUE);
        longPress(220, 330);
        assertEquals("前沿阵地", ((TextLabel) mapView.getLabelByUid(text.getUid())).getText());
        // One drawn broadcast is sent per finished label: point, arrow and text make 3.
        assertEquals(3, broadcasts(Events.ACTION_LABEL_DRAWED).size());
        // right of and below the middle, labels still stand on their place
        assertCentredAt(220, 330, text.getUid());

        mapView.prepareDrawingLabel(500);
        // Cancelling leaves drawing mode without any press.
        mapView.cancelDrawingLabel();
        assertFalse(mapView.isDrawingLabel());
    }

    @Test
    public void labelsAreAddedFoundRemovedAndCleared() {
        PointLabel a = pointLabel(4100, 80, 80);
        PointLabel b = pointLabel(1900, 200, 300);
        mapView.addDisplayLabel(a);
        // A second label with the same uid is refused with IllegalArgumentException.
        try {
            mapView.addDisplayLabel(a);
            fail("a duplicate uid was added");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        // A list that holds the same label twice is refused as well. Adding b alone afterwards
        // succeeds, so the refused list left nothing behind.
        try {
            mapView.addDisplayLabels(Arrays.<Label>asList(b, b));
            fail("a list with a duplicate uid was added");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        mapView.addDisplayLabels(Collections.<Label>singletonList(b));
        assertEquals(b, mapView.getLabelByUid(b.getUid()));
        List<String> both = new ArrayList<>(Arrays.asList(a.getUid(), b.getUid()));
        Collections.sort(both);
        assertEquals(both, shown());
        assertCentredAt(200, 300, b.getUid());

        // removeLabel returns the removed label and broadcasts it. A second removal finds nothing
        // and returns null.
        assertEquals(a, mapView.removeLabel(a.getUid()));
        assertEquals(a.getUid(), broadcastLabel(Events.ACTION_LABEL_REMOVED).getUid());
        assertNull(mapView.removeLabel(a.getUid()));

        PointLabel c = pointLabel(7500, 150, 150);
        // displayLabels replaces the current set: b is gone and only c remains.
        mapView.displayLabels(Collections.<Label>singletonList(c));
        assertEquals(Collections.singletonList(c), mapView.getCurrentLabels());
        mapView.clearLabels();
        assertEquals(Collections.emptyList(), shown());
    }

    @Test
    public void visibilityCategoriesAndLayersDecideWhatIsShown() {
        PointLabel own = pointLabel(4100, 80, 80);
        own.setCategory(Label.CATEGORY_SELF);
        PointLabel enemy = pointLabel(1900, 200, 200);
        enemy.setCategory(Label.CATEGORY_ENEMY);
        // Adding a layer name that already exists returns false.
        assertTrue(mapView.addLabelLayer("敌情"));
        assertFalse(mapView.addLabelLayer("敌情"));
        enemy.setLayerName("敌情");
        mapView.addDisplayLabels(Arrays.<Label>asList(own, enemy));
        assertEquals(2, shown().size());

        // Hiding one label removes only its view.
        mapView.setLabelVisible(own.getUid(), false);
        assertFalse(mapView.isLabelVisible(own.getUid()));
        assertEquals(Collections.singletonList(enemy.getUid()), shown());
        mapView.setLabelVisible(own.getUid(), true);

        // Only labels whose category is in the array are shown.
        mapView.setDisplayLabelsCategories(new int[] { Label.CATEGORY_SELF });
        assertEquals(Collections.singletonList(own.getUid()), shown());
        mapView.setDisplayLabelsCategories(new int[] { Label.CATEGORY_SELF, Label.CATEGORY_ENEMY });
        assertEquals(2, shown().size());

        // Hiding a layer hides its labels. The call returns true because the layer exists.
        assertTrue(mapView.setLabelLayerVisible("敌情", false));
        assertFalse(mapView.isLabelLayerVisible("敌情"));
        assertEquals(Collections.singletonList(own.getUid()), shown());
        mapView.setLabelLayerVisible("敌情", true);

        // the layer shows only at scales up to a quarter of the current one
        double scale = mapView.getCurrentScale();
        // The current scale is above scale / 4, so the layer is hidden at once. The first zoomIn
        // does not bring the scale into range, and the second does.
        assertTrue(mapView.setLabelLayerVisibleScaleRange("敌情", 0, scale / 4));
        assertEquals(Collections.singletonList(own.getUid()), shown());
        mapView.zoomIn(true);
        assertFalse(mapView.isLabelLayerVisible("敌情"));
        mapView.zoomIn(true);
        assertTrue(mapView.isLabelLayerVisible("敌情"));

        // The default 略图 layer can't be removed, but 敌情 can. Asking about a layer that no longer
        // exists gives null rather than false.
        assertFalse(mapView.removeLabelLayer("略图"));
        assertTrue(mapView.removeLabelLayer("敌情"));
        assertNull(mapView.isLabelLayerVisible("敌情"));
        assertEquals(Arrays.asList("略图"), mapView.getLabelLayerNames());
    }

    @Test
    public void aTapSelectsAndADragMovesWhenMovable() {
        PointLabel staff = pointLabel(4100, 120, 120);
        mapView.addDisplayLabel(staff);
        // A tap on the label selects it and broadcasts it. setLabelSelected then switches the
        // view's selection either way.
        tap(120, 120);
        assertEquals(staff.getUid(), broadcastLabel(Events.ACTION_LABEL_SELECTED).getUid());
        assertTrue(labelViews().get(0).isLabelSelected());
        mapView.setLabelSelected(staff.getUid(), false);
        assertFalse(labelViews().get(0).isLabelSelected());
        mapView.setLabelSelected(staff.getUid(), true);
        assertTrue(labelViews().get(0).isLabelSelected());

        // Dragging does nothing until labels are made movable. After that the location follows the
        // drop point and a moved broadcast is sent.
        drag(120, 120, 180, 160);
        assertAt(120, 120, staff.getLocation());
        mapView.setLabelsMovable(true);
        drag(120, 120, 180, 160);
        assertAt(180, 160, staff.getLocation());
        assertEquals(staff.getUid(), broadcastLabel(Events.ACTION_LABEL_MOVED).getUid());
    }

    @Test
    public void theLabelMenuHidesEditsAndDeletes() {
        PointLabel staff = pointLabel(4100, 100, 100);
        AttackArrowLabel arrow = arrow();
        mapView.addDisplayLabels(Arrays.asList(staff, arrow));

        // A point label's menu offers delete and hide. The arrow's menu adds 修改标绘 for editing its
        // control points.
        chooseFromMenu(100, 100, Arrays.asList("删除标绘", "隐藏标绘"), "隐藏标绘");
        assertFalse(mapView.isLabelVisible(staff.getUid()));

        chooseFromMenu(160, 250, Arrays.asList("删除标绘", "隐藏标绘", "修改标绘"), "修改标绘");
        assertEquals("请长按控制点并拖动修改", ShadowToast.getTextOfLatestToast());
        // Dragging the third control point moves only that point, and the others keep their
        // places.
        drag(260, 150, 280, 170);
        assertAt(280, 170, arrow.getPoints().get(2));
        assertAt(160, 250, arrow.getPoints().get(1));
        // While an edit is running, the menu offers only 停止修改.
        chooseFromMenu(160, 250, Collections.singletonList("停止修改"), "停止修改");

        // Deleting from the menu removes the label and broadcasts it as removed.
        chooseFromMenu(160, 250, Arrays.asList("删除标绘", "隐藏标绘", "修改标绘"), "删除标绘");
        assertNull(mapView.getLabelByUid(arrow.getUid()));
        assertEquals(arrow.getUid(), broadcastLabel(Events.ACTION_LABEL_REMOVED).getUid());
    }

    @Test
    public void flickerTogglesTheLabelView() {
        PointLabel staff = pointLabel(4100, 120, 120);
        mapView.addDisplayLabel(staff);
        // Once the flicker has started the view shows as selected. 300 ms later it is unselected
        // again and no flickers are left.
        mapView.flicker(staff.getUid(), 1, 100);
        idle();
        assertTrue(labelViews().get(0).isLabelSelected());
        idleFor(300);
        assertFalse(labelViews().get(0).isLabelSelected());
        assertEquals(0, labelViews().get(0).getFlickerLeftTimes());
    }

    @Test
    public void storedLabelsComeBackWithTheMap() {
        mapView.addLabelLayer("敌情");
        PointLabel enemy = pointLabel(1900, 200, 200);
        enemy.setLayerName("敌情");
        mapView.addDisplayLabels(Arrays.<Label>asList(pointLabel(4100, 80, 80), enemy, arrow()));
        // The labels stored here come back in a new MapView only after the same map is loaded.
        // They return in the order they were added, with the enemy label second, and the layer
        // list is restored too.
        mapView.storeCurrentLabels();

        MapView reopened = newMapView();
        assertEquals(Collections.emptyList(), reopened.getCurrentLabels());
        reopened.loadVectorMap("demo.geojson", true);
        List<Label> restored = reopened.getCurrentLabels();
        assertEquals(3, restored.size());
        assertEquals(enemy.getUid(), restored.get(1).getUid());
        assertEquals(enemy.getLocation().lon, ((PointLabel) restored.get(1)).getLocation().lon, 1e-9);
        assertEquals(Arrays.asList("略图", "敌情"), reopened.getLabelLayerNames());
    }

    @Test
    public void labelBitmapsAndHitTests() {
        PointLabel staff = pointLabel(4100, 100, 100);
        staff.setColor(0xFF00AA00);
        Bitmap icon = staff.getLabelBitmap(activity);
        // The icon has the label's colour at its centre and is transparent in the corner.
        assertEquals(0xFF00AA00, icon.getPixel(24, 24));
        assertEquals(0, Color.alpha(icon.getPixel(1, 1)));
        // The sample bitmap ignores setColor: 4100 draws in its own red and 1900 in its own blue.
        assertEquals(Color.rgb(211, 47, 47), staff.getLabelSampleBitmap(activity).getPixel(24, 24));
        assertEquals(Color.rgb(25, 118, 210), pointLabel(1900, 0, 0).getLabelSampleBitmap(activity).getPixel(8, 8));

        TextLabel text = (TextLabel) Label.inflateLabel(3);
        text.setText("注记");
        Bitmap written = text.getLabelBitmap(activity);
        assertTrue(written.getWidth() > 0 && written.getHeight() > 0);

        AttackArrowLabel arrow = arrow();
        arrow.setColor(Color.RED);
        Bitmap drawn = arrow.getLabelBitmap(activity);
        // The arrow's bitmap is as wide as its screen rectangle.
        assertEquals(arrow.getScreenRect().width(), drawn.getWidth());
        // A control point and a spot near the arrow's tip hit, but a point well below it does not.
        assertTrue(arrow.hitTest(geo(160, 250)));
        assertTrue(arrow.hitTest(geo(250, 165)));
        assertFalse(arrow.hitTest(geo(250, 280)));

        MassingAreaLabel area = (MassingAreaLabel) Label.inflateLabel(35500);
        area.addPoint(geo(60, 60));
        area.addPoint(geo(260, 80));
        area.addPoint(geo(160, 260));
        assertNotNull(area.getLabelBitmap(activity));
        // A point inside the triangle hits, and one far outside it misses.
        assertTrue(area.hitTest(geo(160, 130)));
        assertFalse(area.hitTest(geo(300, 380)));

        // all three points on one pixel, as when zoomed far out
        MassingAreaLabel dot = (MassingAreaLabel) Label.inflateLabel(35500);
        dot.setLayerName("略图");
        for (int i = 0; i < 3; i++) {
            dot.addPoint(geo(200, 200));
        }
        // Even an area that has shrunk to one pixel can be added and found again.
        mapView.addDisplayLabel(dot);
        assertEquals(dot, mapView.getLabelByUid(dot.getUid()));
    }
}
