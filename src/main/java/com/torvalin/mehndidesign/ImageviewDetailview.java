/*
 * Fragment screen that fills an image pager first from navigation arguments and then, if
 * configured, from a data file. onCreateView inflates the layout once and reuses it after that.
 * logScreenLoad finds the pager control, applies the argument list, selected position, caption
 * view id and detail data, and then asks getImageLoader for file data. When file data loads
 * successfully, it replaces the argument data.
 */
package com.torvalin.mehndidesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.HBViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.melrolin.HbControlConfig;

import app.config.ControlUtils;

import app.ui.handlers.ParcelableValue;

import battery.BatteryReceiverHost;

import logging.Logger;

/**
 * Screen controller for <code>ImageviewDetailview</code>.
 */
public class ImageviewDetailview extends CITCoreFragment {


    public View screenView;

    @Override
    public final void logScreenLoad() {
        super.logScreenLoad();

        // A missing control or a null pager makes the whole method do nothing.
        final HbControlConfig pagerImageDetail = getControlByName("pager_hb_imageview_detail");
        if (null != pagerImageDetail) {
            HBViewPager hbViewPager = (HBViewPager) pagerImageDetail.value;
            if (null != hbViewPager) {

                Bundle arguments = this.arguments;
                ArrayList<LinkedHashMap<String, Object>> data;
                if (null != arguments && arguments.containsKey("cit_img_detail_data")) {
                    // The argument holds a list of maps, and only element 0 is read, so an empty
                    // list throws here.
                    data = (ArrayList<LinkedHashMap<String, Object>>) ((ParcelableValue) arguments.getParcelable("cit_img_detail_data")).value;
                    LinkedHashMap<String, Object> imageDataMap = data.get(0);
                    // If the first map lacks "data", the outer argument list itself is passed to
                    // setData.
                    if (null != imageDataMap && imageDataMap.containsKey("data")) {
                        data = (ArrayList<LinkedHashMap<String, Object>>) imageDataMap.get("data");
                        if (imageDataMap.containsKey("##imageview_captionview_id_position##")) {
                            // The stored value goes through String.valueOf and then parseInt, so
                            // an Integer 3 becomes "3" and then 3. A non-numeric value throws
                            // NumberFormatException. The caption resource id is applied only when
                            // a position is present.
                            hbViewPager.setSelectedPosition(Integer.parseInt(String.valueOf(imageDataMap.get("##imageview_captionview_id_position##"))));
                            if (imageDataMap.containsKey("##hbCaptionViewResourceId##") && !CITActivity
                                    .isBlank(String.valueOf(imageDataMap.get("##hbCaptionViewResourceId##")))) {
                                hbViewPager.setHbCaptionViewResourceId(Integer
                                        .valueOf(String.valueOf(imageDataMap.get("##hbCaptionViewResourceId##"))));
                            }
                        }
                        if (imageDataMap.containsKey("hbDetailImageData")) {
                            hbViewPager.setHbDetailData(String.valueOf(imageDataMap.get("hbDetailImageData")));
                        }
                    }
                    hbViewPager.setData((ArrayList) data);
                }
                if (!TextUtils.isEmpty(hbViewPager.getCommonHbControlDetails().keyNameToData)) {
                    BatteryReceiverHost receiverHost = getImageLoader();
                    String keyNameToData = hbViewPager.getCommonHbControlDetails().keyNameToData;
                    String keyToDataSource = hbViewPager.getKeyToDataSource();
                    try {
                        if (!TextUtils.isEmpty(keyNameToData)) {
                            // The file data replaces the argument list. A keyToDataSource that
                            // finds an ArrayList narrows it further, and any other value keeps the
                            // whole file result.
                            data = receiverHost.loadDataFile(keyNameToData);
                            // Narrow the file data to the list under the data source key, if there is one
                            if (!TextUtils.isEmpty(keyToDataSource)) {
                                Object sourceValue = ControlUtils.getValue(data, keyToDataSource);
                                if (ArrayList.class.isInstance(sourceValue)) {
                                    data = (ArrayList<LinkedHashMap<String, Object>>) sourceValue;
                                }
                            }
                        } else {
                            data = null;
                        }
                    } catch (Exception ex) {
                        // On any failure the message is logged and data is cleared, so the pager
                        // keeps the argument data.
                        Logger.error("ImageviewDetailview".concat(" getDataFileData "), ex.getMessage());
                        data = null;
                    }
                    if (null != data) {
                        hbViewPager.setData((ArrayList) data);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Here rootView is read before the base onCreateView runs, unlike in the feedback screen.
        screenView = rootView;
        super.onCreateView(inflater, container, savedInstanceState);
        if (screenView == null) {
            // Inflate the layout for this fragment
            screenView = inflater.inflate(R.layout.imageview_detailview, container, false);
            setRootView(screenView);
        } else {
            // Do not inflate the layout again.
            // Recycle the existing view.
            final ViewGroup parent = (ViewGroup) screenView.getParent();
            // Detaches the reused view from its old container, because Android will not add a view
            // that still has a parent.
            if (parent != null) {
                parent.removeView(screenView);
            }
        }

        return screenView;


    }


}
