package com.evdenor.xnapppresales.forms;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CustomerProfileJobTest {

    @Test
    public void profileShowsTheCustomerAndGoesOnToTheVisitMenu() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainMenu menu = VisitChain.start(db -> { });
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        Intent profileIntent = VisitChain.tapCustomer(selection, 0);
        System.out.println("=== PROFILE");
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        VisitChain.settle();
        System.out.println("NAME " + profile.storeNameView.getText() + " | " + profile.creditLimitView.getText() + " | " + profile.creditDaysView.getText()+ " | " + profile.amountValueView.getText());
        System.out.println("NEXT0 " + VisitChain.nextScreen(profile));
        profile.findViewById(com.evdenor.xnappsales.R.id.btnNext).performClick();
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(profile);
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
    }
}
