package app.ui5;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnappsales.R;

import app.ui4.CollectionReportFragment;
import app.ui4.HorizontalBarChartFragment;
import app.ui4.OrderReportFragment;
import app.ui4.ReportsOrderFragment;
import app.ui4.ReturnReportFragment;
import app.ui4.SalesReportFragment;
import app.ui4.EmbeddedDashboardFragment;
import app.util4.AppHelper;

public final class ReportsPagerAdapter extends FragmentPagerAdapter {
  public final int mode;
  public Context context;
  public int count;
  public boolean fromSku;

  public ReportsPagerAdapter(FragmentManager fm, Context context, int itemCount, boolean showSkuTop) {
    super(fm, 0);
    mode = 1;
    try {
      this.context = context;
      count = itemCount;
      fromSku = showSkuTop;
    } catch (Exception exp) {
      AppHelper.logException("TopSKUFragmentAdapter", exp, "TopSKUFragmentAdapter");
    }
  }

  public ReportsPagerAdapter(FragmentManager fm, int behavior) {
    super(fm, behavior);
    mode = 0;
  }

  @Override
  public Fragment getItem(int position) {
    switch (mode) {
      case 0: {
        Fragment fragment = null;
        if (position == ReportsMainV1.orderTabId) {
          new SalesReportFragment();
          fragment = new SalesReportFragment();
          Bundle bundle = new Bundle();
          bundle.putBoolean("param1", fromSku);
          fragment.setArguments(bundle);
        }
        else if (position == ReportsMainV1.invoiceTabId) {
          new ReportsOrderFragment();
          fragment = new ReportsOrderFragment();
          Bundle bundle = new Bundle();
          bundle.putBoolean("param1", fromSku);
          fragment.setArguments(bundle);
        }
        else if (position == ReportsMainV1.collectionTabId)
          fragment = new CollectionReportFragment();
        else if (position == ReportsMainV1.returnTabId)
          fragment = new ReturnReportFragment();
        else if (position == ReportsMainV1.secondaryOrderTabId) {
          new OrderReportFragment();
          fragment = new OrderReportFragment();
          Bundle bundle = new Bundle();
          bundle.putBoolean("param1", fromSku);
          fragment.setArguments(bundle);
        }
        else {
          fragment = new SalesReportFragment();
        }

        return fragment;
      }
      default: {
        Fragment fragment = new HorizontalBarChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_PAGE", position);
        bundle.putBoolean("IS_FROM_SKU", fromSku);
        fragment.setArguments(bundle);
        return fragment;
      }
    }
  }


  @Override
  public int getCount() {
    switch (mode) {
      case 0: {
        return count;
      }
      default: {
        return count;
      }
    }
  }

  @Override
  public CharSequence getPageTitle(int position) {
    switch (mode) {
      case 0: {
        CharSequence result = null;
        Context cont = context;

        if (position == ReportsMainV1.orderTabId)
          result = ((ReportsMainV1) cont).getResources().getString(R.string.LblText_OrderTaken);
        else if (position == ReportsMainV1.invoiceTabId)
          result = ((ReportsMainV1) cont).getResources().getString(R.string.LblText_InvoiceTaken);
        else if (position == ReportsMainV1.collectionTabId)
          result = ((ReportsMainV1) cont).getResources().getString(R.string.LblText_Collection);
        else if (position == ReportsMainV1.returnTabId)
          result = ((ReportsMainV1) cont).getResources().getString(R.string.LblText_Return);
        else if (position == ReportsMainV1.secondaryOrderTabId)
          result = ((ReportsMainV1) cont).getResources().getString(R.string.LblText_B2BOrder);
        else {
          result = ((ReportsMainV1) cont).getResources().getString(R.string.LblText_OrderTaken);
        }

        return result;
      }
      default:
        Context context1 = context;
        String heading = "";
        if (position == 0) {
          if (fromSku) {
            heading = context1.getResources().getString(R.string.title_activity_top_sku_MTD);
          } else
            heading = context1.getResources().getString(R.string.title_activity_top_outlet_MTD);
        } else if (position == EmbeddedDashboardFragment.topSkuSelection) {
          if (fromSku) {
            heading = context1.getResources().getString(R.string.title_activity_top_sku_YTD);
          } else
            heading = context1.getResources().getString(R.string.title_activity_top_outlet_YTD);
        } else {
          if (fromSku) {
            heading = context1.getResources().getString(R.string.title_activity_top_sku_MTD);
          } else
            heading = context1.getResources().getString(R.string.title_activity_top_outlet_MTD);
        }

        return heading;
    }
  }

  @Override
  public int getItemPosition(Object object) {
    switch (mode) {
      case 1:
        return -2;
      default:
        return super.getItemPosition(object);
    }

  }

  // Set by the reports screen when it was opened from chat, which shows no collection tab.
  public boolean callingFromChat;
}
