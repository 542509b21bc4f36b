package com.talribex.swingers.ui.activity.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.fragment.LocationTest;
import com.talribex.swingers.ui.widget.SwitchView;
import com.talribex.swingers.util.photo.PhotoPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import apiserver.Seeds;

/** J38: publish an act with photo, title, time and who may see it; pushing to clubs is for VIPs. */
public class ActPublishTest extends AppTestCase {

    private static void confirm(Activity a, int id) throws Exception {
        click(a, id);
        latestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** The camera app writes the picture where it was asked to, then the crop returns. */
    private static void takePhoto(ActPublishActivity pub) throws Exception {
        File photo = new File(PhotoPicker.getCameraOutputPath(app()));
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pub.onActivityResult(36, Activity.RESULT_OK, null);
        pub.onActivityResult(35, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void publishesAnActWithPhotoTitleTimeAndWhoMaySeeIt() throws Exception {
        register("host@example.com", "secret123");
        RealTimeLocations here = new RealTimeLocations();
        here.lat = 31.2;
        here.lng = 121.5;
        SwingersApplication.getInstance().setRealTimeLocation(here);
        HomeActivity home = start(HomeActivity.class);
        ListAdapter nearbyActs = LocationTest.page(home, 3);
        ActivityController<ActPublishActivity> screen = Robolectric.buildActivity(ActPublishActivity.class,
                new Intent(app(), ActPublishActivity.class)).setup();
        ActPublishActivity pub = screen.get();

        click(pub, R.id.c_partner); // no partner: turned back off, binding offered, and not saved as "with partner"
        latestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(((SwitchView) pub.findViewById(R.id.c_partner)).isChecked());

        confirm(pub, R.id.sc_push); // not a VIP: offered the purchase screen
        waitForStarted(DiamondPayInfoActivity.class);

        takePhoto(pub);
        // a retake cancelled leaves no photo: publishing asks for one
        click(pub, R.id.btn_camera);
        pub.onActivityResult(36, Activity.RESULT_CANCELED, null);
        click(pub, R.id.btn_submit_act);
        assertEquals("请拍摄活动环境", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().dismiss();
        takePhoto(pub);
        pub = screen.recreate().get(); // the device turned: the photo stays
        confirm(pub, R.id.tv_act_title);
        confirm(pub, R.id.tv_act_count_down);
        click(pub, R.id.c_single_female);
        confirm(pub, R.id.tv_single_female);
        click(pub, R.id.cb_agree);
        click(pub, R.id.btn_submit_act);

        String host = Seeds.uid(server, "host@example.com");
        waitFor(() -> !Seeds.acts(server, host).isEmpty());
        assertEquals(Arrays.asList("喝酒聊天|true|31.2|0|0"), Seeds.acts(server, host));
        latestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(pub::isFinishing);
        waitFor(() -> nearbyActs.getCount() == 1); // the acts tab reloads on the change

        // editing it shows the age rows of the groups it invites
        Act act = (Act) nearbyActs.getItem(0);
        ActPublishActivity edit = start(ActPublishActivity.class, new Intent().putExtra("act", act));
        assertTrue(edit.findViewById(R.id.v_single_female).isShown());
        assertFalse(edit.findViewById(R.id.v_single_male).isShown());
    }
}
