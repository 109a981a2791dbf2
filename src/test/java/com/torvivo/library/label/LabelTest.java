/*
 * Checks the static side of Label without a map engine: creating each supported kind from its type
 * id or from JSON, the JSON round trip, which ids need a drawn shape, search by name, and the
 * favourite ids kept per Context. Robolectric supplies the application Context that the favourites
 * need.
 */
package com.torvivo.library.label;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvivo.library.label.area.AreaLabel;
import com.torvivo.library.label.line.LineLabel;
import com.torvivo.library.label.point.PointLabel;
import com.torvivo.library.label.text.TextLabel;
import com.torvivo.library.obj.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Label statics, without the engine. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    /**
     * Builds a GeoPoint by setting its public lon and lat fields directly.
     */
    private static GeoPoint point(double lon, double lat) {
        GeoPoint point = new GeoPoint();
        point.lon = lon;
        point.lat = lat;
        return point;
    }

    @Test
    public void everySupportedKindInflatesAndSurvivesAJsonRoundTrip() {
        // Each supported kind starts uncompleted. The test then sets the shared attributes and
        // adds only the geometry that kind needs, so completion depends on the geometry alone.
        for (int typeId : Label.getSupportedLabelTypeIds()) {
            Label label = Label.inflateLabel(typeId);
            assertEquals(typeId, label.getTypeId());
            assertNotNull(label.getUid());
            assertFalse(label.isCompleted());

            label.setLayerName("略图");
            label.setColor(0xff00ff00);
            label.setCategory(Label.CATEGORY_ENEMY);
            label.setVisible(false);
            label.putProperty("note", "n" + typeId);
            if (label instanceof PointLabel) {
                ((PointLabel) label).setLocation(point(116.1, 39.9));
            } else if (label instanceof TextLabel) {
                ((TextLabel) label).setLocation(point(116.1, 39.9));
                // A text label that has a location but no text yet still counts as not completed.
                assertFalse(label.isCompleted());
                ((TextLabel) label).setText("注记");
            } else {
                // Lines and areas hand out their live point list, so points are added to it
                // directly. Two points are not enough, and the third completes the label.
                List<GeoPoint> points = label instanceof LineLabel
                        ? ((LineLabel) label).getPoints() : ((AreaLabel) label).getPoints();
                points.add(point(116.0, 39.0));
                points.add(point(116.1, 39.1));
                assertFalse(label.isPointsEnough());
                points.add(point(116.2, 39.0));
            }
            assertTrue(label.isCompleted());

            // Going through a JSON string means the copy is parsed from text and shares no objects
            // with the original.
            Label copy = Label.inflateLabel(new JSONObject(label.toJSONObject().toString()));
            assertEquals(label.getClass(), copy.getClass());
            // Comparing the two serialised forms checks that every stored field survives the round
            // trip, not only the ones asserted below.
            assertEquals(label.toJSONObject().toString(), copy.toJSONObject().toString());
            assertFalse(copy.isVisible());
            assertEquals("n" + typeId, copy.getProperty("note"));
            assertTrue(copy.isCompleted());
        }
    }

    @Test
    public void unknownKindsInflateToNothing() {
        // An unsupported id gives null, and so does an object with no typeId.
        assertNull(Label.inflateLabel(12345));
        assertNull(Label.inflateLabel(new JSONObject().put("uid", "a")));
        // The array holds one valid label, one object with the unsupported type id 1 and one plain
        // string. inflateLabels skips the last two instead of failing, which leaves one label of
        // type 500.
        JSONArray array = new JSONArray()
                .put(Label.inflateLabel(500).toJSONObject())
                .put(new JSONObject().put("typeId", 1))
                .put("not an object");
        List<Label> labels = Label.inflateLabels(array);
        assertEquals(1, labels.size());
        assertEquals(500, labels.get(0).getTypeId());
    }

    @Test
    public void shapesAreRequiredOnlyForLinesAndAreas() {
        // Only 39, the attack arrow, and 35500, the massing area, need a shape. The point kind
        // 4100, the text kind 3 and an unknown id all give false.
        assertTrue(Label.isShapeRequired(39));
        assertTrue(Label.isShapeRequired(35500));
        assertFalse(Label.isShapeRequired(4100));
        assertFalse(Label.isShapeRequired(3));
        assertFalse(Label.isShapeRequired(12345));
    }

    @Test
    public void searchByNameGivesSortedIdsOrNull() {
        // Matches come back as sorted ids, and no match gives null rather than an empty array. A
        // blank query matches every supported id.
        assertArrayEquals(new int[] { 11001, 11002 }, Label.searchLabelTypeIdsByName("(略)"));
        assertArrayEquals(new int[] { 7500 }, Label.searchLabelTypeIdsByName("车"));
        assertNull(Label.searchLabelTypeIdsByName("不存在"));
        assertArrayEquals(Label.getSupportedLabelTypeIds(), Label.searchLabelTypeIdsByName(" "));
    }

    @Test
    public void favouritesAreKeptWithoutDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh application the favourites are null, not an empty array.
        assertNull(Label.getFavoriteLabelTypeIds(context));

        assertTrue(Label.addFavoriteLabelTypeId(context, 500));
        // Adding an id that is already a favourite returns false and keeps one copy.
        assertFalse(Label.addFavoriteLabelTypeId(context, 500));
        assertTrue(Label.addFavoriteLabelTypeId(context, 39));
        // Ids keep the order they were added in, so 500 comes before the smaller 39.
        assertArrayEquals(new int[] { 500, 39 }, Label.getFavoriteLabelTypeIds(context));
        assertTrue(Label.isFavoriteLabelId(context, 39));

        assertTrue(Label.removeFavoriteLabelTypeId(context, 500));
        // Removing an id that is absent returns false.
        assertFalse(Label.removeFavoriteLabelTypeId(context, 500));
        assertArrayEquals(new int[] { 39 }, Label.getFavoriteLabelTypeIds(context));
        assertFalse(Label.isFavoriteLabelId(context, 500));
    }
}
