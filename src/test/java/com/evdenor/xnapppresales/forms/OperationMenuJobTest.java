package com.evdenor.xnapppresales.forms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model2.Prioritized;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J24: the visit menu offers the operations that the route's access digits (route parameter 275) switch on;
 * digit 0 is collections.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationMenuJobTest {

    @Test
    public void accessDigitsChooseTheOperations() throws Exception {
        List<String> all = visitMenu("111111111");
        List<String> noCollections = visitMenu("011111111");
        String collections = "Collections";
        assertTrue(all.toString(), all.contains(collections));
        assertFalse(noCollections.toString(), noCollections.contains(collections));
        assertTrue(noCollections.toString(), noCollections.contains("No sales"));
    }

    private static List<String> visitMenu(String accessDigits) throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", new Object[]{275, accessDigits});
        });
        OperationMenu operations = Robolectric.buildActivity(OperationMenu.class, VisitChain.openVisit(menu)).setup().get();
        VisitChain.settle();
        List<String> labels = new ArrayList<>();
        for (Object item : operations.menuList) {
            labels.add(((Prioritized) item).label);
        }
        return labels;
    }
}
