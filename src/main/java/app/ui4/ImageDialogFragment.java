/*
 * Dialog that pages through a set of image URLs. newInstance packs the URLs, a modified-date
 * string and a layout flag into the arguments. onCreateView reads them back into fields, inflates
 * one of two layouts, wires the close button and then calls setupPager, which builds an
 * ImagePagerAdapter from those fields. newInstance always writes the layout flag as false, so the
 * large-layout branches run only if the arguments are set some other way. onStart resizes the
 * window only for the large layout.
 */
package app.ui4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evdenor.xnappsales.R;

import app.ui5.ImagePagerAdapter;
import app.util4.AppHelper;
import app.util4.DoneClickListener;

public class ImageDialogFragment  extends DialogFragment {

    public ImagePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public View rootView;
    /**
     * Filled from the arguments in onCreateView; setupPager needs it to be non-null.
     */
    public String[] imageUrls;
    /**
     * Handed to the pager adapter as its placeholderKey.
     */
    public String modifiedDate;
    public boolean largeLayout=false;



    /**
     * Keeping the values in the arguments lets them survive recreation, because onCreateView reads
     * them again each time.
     */
    public static ImageDialogFragment newInstance(String[] strArrayProduct_url, String modifiedDate) {
        ImageDialogFragment f = new ImageDialogFragment();
        try {
            Bundle args = new Bundle();
            args.putStringArray("strArrayProduct_url", strArrayProduct_url);
            args.putString("strModifiedDate", modifiedDate);

            args.putBoolean("lpimage", false);


            f.setArguments(args);
            // A caller that calls setStyle again before show replaces this style, as
            // ImageClickHandler5 does.
            f.setStyle(STYLE_NO_TITLE, R.style.ImageDialogFragmentStyle);
        } catch (Exception e) {
            AppHelper.logException(
                    "ImageViewDlgFragment - newInstance", e, "ImageViewDlgFragment");
        }
        return f;
    }



    /**
     * Needs rootView and imageUrls to be set already; onCreateView sets both before calling it.
     */
    public void setupPager() {
        try {
            //Setup the image pagers
            viewPager = (ViewPager) rootView.findViewById(R.id.pager);

            FragmentActivity activity = getActivity();
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            adapter.activity = activity;
            adapter.imageUrls = imageUrls;
            adapter.placeholderKey = modifiedDate;
            adapter.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapter.useLoyaltyLayout = largeLayout;
            pagerAdapter = adapter;
            viewPager.setAdapter(adapter);

            RelativeLayout RelLayout=(RelativeLayout) rootView.findViewById(R.id.rLayout);

            // The dots appear only for two or more images; with one image the container keeps the
            // visibility from its layout file. A null imageUrls throws here after the adapter is
            // set, and the exception is logged.
            if (pagerAdapter.imageUrls.length > 1) {
                //Image paging for more than one image
                RelLayout.setVisibility(View.VISIBLE);
                RelLayout.setBackgroundColor(Color.TRANSPARENT);
                TabLayout dots_tabLayout = (TabLayout) rootView.findViewById(R.id.tabDots);
                dots_tabLayout.setupWithViewPager(viewPager, true);

            }
        } catch (Exception e) {
            AppHelper.logException("ImageViewDlgFragment - loadImages", e, "ImageViewDlgFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // getDialog returns null when the fragment is not shown as a dialog; the exception is
            // then logged and a null rootView is returned.
            getDialog().setCanceledOnTouchOutside(true);

            imageUrls = getArguments().getStringArray("strArrayProduct_url");
            modifiedDate= getArguments().getString("strModifiedDate");
            largeLayout = getArguments().getBoolean("lpimage");
            // inflate the resource layout
            if(largeLayout){
                // With a null container this returns the inflated layout; a non-null container
                // would have the layout attached and would itself be returned.
                rootView = inflater.inflate(
                        R.layout.enlarged_imageview_lp, container);
            }
            else {
                rootView = inflater.inflate(
                        R.layout.enlarged_imageview, container);

            }

            ImageButton closeButton =rootView.findViewById(R.id.closeButton);
            // The close button delegates to DoneClickListener, which receives this fragment.
            closeButton.setOnClickListener(new DoneClickListener(this, 1));
            setupPager();
        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, "ImageViewDlgFragment");
        }
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if(largeLayout){
                Dialog dialog = getDialog();
                // Runs in onStart after super.onStart, when the dialog window exists, so the large
                // layout can fill the screen on a transparent background.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        } catch (Exception e) {
            AppHelper.logException("onStart", e, "ImageViewDlgFragment");
        }
    }
}
