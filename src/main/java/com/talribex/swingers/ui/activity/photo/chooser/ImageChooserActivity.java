/*
 * Lets the user pick one or several images from device albums and returns their URIs to the
 * caller. Once storage permission is held, an ImageLoadTask scans albums in the background and
 * returns a list of ImageGroup. The first group is checked and shown in the grid, and the others
 * can be reached through an animated drop-down driven by ImageChooseGroupAdapter. With a maximum
 * of 1, a grid tap returns a single "extra_uri" at once; with more, checks collect in mSelected
 * and the done button returns them as "extra_uri_list". The shared mGroupAnimating flag ties the
 * drop-down animations to back presses and header taps.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageChooseParam;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.listener.AnimationEndListener;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.NetworkUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 多图选择
 */

public class ImageChooserActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        EasyPermissions.PermissionCallbacks,
        ImageChooseGroupAdapter.GroupSelectListener,
        ImageListAdapter.OnImageCheckListener {

    @BindView(R.id.rv_pic_list) GridView mImagesGv;
    @BindView(R.id.ll_folder_list) FrameLayout mGroupLayout;
    @BindView(R.id.lv_folder_list) ListView mGroupListView;
    @BindView(R.id.tv_folder_name) TextView mTvGroupName;
    @BindView(R.id.tv_done) TextView mTvDone;
    @BindView(R.id.v_list_shadow) View mGroupShadow;

    /**
     * Backs the grid adapter directly: showGroupImages refills this same list rather than
     * replacing it, so the adapter keeps seeing current data.
     */
    private ArrayList<ImageItem> mImages = new ArrayList<>();
    /**
     * Set while the drop-down is sliding out and cleared when that animation ends, or earlier by a
     * back press or header tap that arrives in the meantime.
     */
    private boolean mGroupAnimating;
    private List<ImageGroup> mGroups = new ArrayList<>();
    private ImageChooseGroupAdapter mGroupAdapter;
    /**
     * Index of the group whose images are on screen; the starting value 0 matches the group that
     * setGroups checks first.
     */
    private int mCurrentGroup = 0;
    private ImageListAdapter mImageAdapter;

    /**
     * 最大可选数量
     */
    private int mMaxChoose;
    private boolean mMultiChoose;
    private ImageLoadTask mLoadTask;
    private boolean mEnableGif;
    private String mConfirmText;
    /**
     * True when the scan returned no groups, in which case a tap on the header does nothing.
     */
    private boolean mNoGroups;
    /**
     * Created only in multi-choose mode and filled in selection order; it stays null when at most
     * one image may be picked.
     */
    private List<ImageItem> mSelected;

    /**
     * Both are requested together under request code 11, which onActivityResult also checks.
     */
    private final String[] mPermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private void hideGroupLayout() {
        // Set before the animation starts, so a back press or header tap in the meantime is
        // swallowed instead of reopening the list.
        mGroupAnimating = true;
        Animation anim = AnimationUtils.loadAnimation(ImageChooserActivity.this,
                R.anim.top_to_bottom_out);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                ViewUtils.setVisible(mGroupShadow, false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Read into a local and null-checked because the field may already be null when
                // the animation ends.
                final FrameLayout groupLayout = mGroupLayout;
                if (groupLayout != null) {
                    groupLayout.clearAnimation();
                    ViewUtils.setVisible(mGroupLayout, false);
                }
                mGroupAnimating = false;
            }
        });
        mGroupLayout.startAnimation(anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registered only in single-choose mode, so the tap itself is the choice: the image's URI
        // goes back as "extra_uri" and the screen closes.
        Uri data = mImages.get(position).uri;
        Intent intent = new Intent();
        intent.putExtra("extra_uri", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void loadImages() {
        // When no network is reported, the scan is refused with a toast before any task starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_err);
            return;
        }

        AsyncTask task = mLoadTask;
        // A scan that is already running is left alone rather than started a second time.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        showToast(R.string.picture_scanning);
        mLoadTask = new ImageLoadTask(this, new LoadCallback() {
            @Override
            public void onResult(boolean success, String errMsg, Object data) {
                // The task may report after the user has left, so results for a finishing or
                // destroyed activity are dropped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Anything other than a successful ArrayList result counts as a failure and shows
                // a toast; the dialog is dismissed in both cases.
                if (success && data != null && data instanceof ArrayList) {
                    setGroups((ArrayList<ImageGroup>) data);
                } else {
                    ToastUtils.show(ImageChooserActivity.this, R.string.read_all_pictures_fail);
                }

                dismissDialog();
            }
        }, mEnableGif);
        TaskExecutor.execute(mLoadTask, new Void[0]);
    }

    private void showGroupImages(ImageGroup group) {
        // Clearing the list first, and notifying even for an empty group, empties the grid instead
        // of leaving the previous album's images on screen.
        mImages.clear();
        ViewUtils.setNullableText(mTvGroupName, group.getName());
        if (group.getImages().size() == 0) {
            if (mImageAdapter != null) {
                mImageAdapter.notifyDataSetChanged();
            }
            showMessageDialog(R.string.album_empty);
            return;
        }
        mImages.addAll(group.getImages());

        // The adapter and grid wiring are created once; later group switches reuse them and only
        // scroll back to the top.
        if (mImageAdapter == null) {
            mImageAdapter = new ImageListAdapter(this, mImages, mMultiChoose);
            mImageAdapter.setOnImageCheckListener(this);
            mImagesGv.setAdapter(mImageAdapter);
            if (!mMultiChoose) {
                mImagesGv.setOnItemClickListener(this);
            }
        } else {
            mImageAdapter.notifyDataSetChanged();
            // Posted so the scroll to the first image runs after the grid has taken in the new
            // data.
            mImagesGv.post(new Runnable() {
                @Override
                public void run() {
                    mImagesGv.setSelection(0);
                }
            });
        }
    }

    private void setGroups(ArrayList<ImageGroup> groups) {
        // A null or empty result keeps the previous groups and adapter and only flags the empty
        // state.
        if (groups == null || groups.size() == 0) {
            mNoGroups = true;
            showMessageDialog(R.string.album_empty);
        } else {
            mNoGroups = false;
            mGroups.clear();
            mGroups.addAll(groups);
            ImageGroup firstGroup = groups.get(0);
            // The first group starts checked, matching the initial mCurrentGroup of 0.
            firstGroup.setChecked(true);
            showGroupImages(firstGroup);
            mGroupAdapter = new ImageChooseGroupAdapter(this, mGroups);
            mGroupListView.setAdapter(mGroupAdapter);
            mGroupAdapter.setGroupSelectListener(this);
        }
    }

    /**
     * 显示隐藏的文件夹列表
     */
    private void showGroupLayout() {
        // A tap while the list is still sliding out only clears the flag, so the list opens on a
        // later tap.
        if (mGroupAnimating) {
            mGroupAnimating = false;
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(ImageChooserActivity.this, R.anim.top_to_bottom_in);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                final FrameLayout groupLayout = mGroupLayout;
                if (groupLayout != null) {
                    groupLayout.clearAnimation();
                }
                View groupShadow = mGroupShadow;
                // The shadow appears only after the list has fully slid in, while hideGroupLayout
                // hides it as soon as the exit begins.
                if (groupShadow != null) ViewUtils.setVisible(groupShadow, true);
            }
        });
        // The layout is made visible before the animation starts so that the slide-in is drawn.
        ViewUtils.setVisible(mGroupLayout, true);
        mGroupLayout.startAnimation(anim);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_pic, container, false);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.toolbar_choose_pic, container, false);
    }

    @OnClick(R.id.tv_done)
    void onDoneClick() {
        ArrayList<Uri> list = new ArrayList<>();
        // Collects the selected URIs in the order they were checked.
        for (ImageItem image : mSelected) {
            list.add(image.uri);
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_uri_list", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.tv_folder_name)
    void onGroupNameClick() {
        if (mNoGroups) return;

        // Taps that isFastClick reports as too quick are dropped, so the list is not toggled twice
        // in a row.
        if (ViewUtils.isFastClick()) return;
        if (ViewUtils.isVisible(mGroupLayout)) {
            hideGroupLayout();
        } else {
            showGroupLayout();
        }
    }

    @OnClick(R.id.ll_folder_list)
    void onGroupLayoutClick() {
        // A tap on the frame around the list closes it.
        if (ViewUtils.isFastClick()) return;
        hideGroupLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity closes instead of rebuilding, because the selection and scan
        // results are not saved.
        if (isRestored()) {
            finish();
            return;
        }
        ImageChooseParam params = getIntent().getParcelableExtra("params");
        // Without params the picker works in single choice, with GIFs disabled and the default
        // confirm label.
        if (params == null) {
            mEnableGif = false;
            mMaxChoose = 1;
            mConfirmText = ResourceUtils.getString(R.string.ok);
        } else {
            mEnableGif = params.enableGif;
            mMaxChoose = params.maxChoose;
            mConfirmText = TextUtils.isEmpty(params.confirmText)
                    ? ResourceUtils.getString(R.string.ok)
                    : params.confirmText;
        }
        // For example, a maxChoose of 9 enables multi-choose and the done button, while 1, 0 or a
        // negative value gives single choice, where a tap returns at once.
        mMultiChoose = mMaxChoose > 1;
        if (mMultiChoose) {
            mSelected = new ArrayList<>();
        }

        ViewUtils.setVisible(mTvDone, mMultiChoose);
        ViewUtils.setNullableText(mTvDone, mConfirmText);

        setTitle(R.string.all_photos);

        // Images load right away only when both storage permissions are held; otherwise loading
        // waits for onPermissionsGranted or onActivityResult.
        if (!EasyPermissions.hasPermissions(ImageChooserActivity.this, mPermissions)) {
            EasyPermissions.requestPermissions(ImageChooserActivity.this,
                    ResourceUtils.getString(R.string.picture_jurisdiction),
                    11,
                    mPermissions);
        } else {
            loadImages();
        }
    }

    @Override
    public void onBackPressed() {
        // While the list is sliding out, back only clears the flag, and the next back press acts
        // normally.
        if (mGroupAnimating) {
            mGroupAnimating = false;
            return;
        }
        if (ViewUtils.isVisible(mGroupLayout)) {
            hideGroupLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Any open dialog is dismissed before the base class tears the activity down.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.page_fade_in, R.anim.slide_left_out);
    }

    /**
     * 选择文件夹
     */
    @Override
    public void onGroupSelected(int position) {
        // Reselecting the group already on screen only closes the list.
        if (mCurrentGroup != position) {
            // 更新图片列表
            ImageGroup current = mGroupAdapter.getItem(position);
            current.setChecked(true);
            showGroupImages(current);
            // Only the first other checked group is unchecked, and the list is refreshed at that
            // point before the loop stops.
            for (ImageGroup group : mGroups) {
                if (group != current && group.isChecked()) {
                    group.setChecked(false);
                    mGroupAdapter.notifyDataSetChanged();
                    break;
                }
            }
            mCurrentGroup = position;
        }
        // The list closes in every case.
        hideGroupLayout();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        loadImages();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Prompt about the denied permissions
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(ImageChooserActivity.this,
                ResourceUtils.getString(R.string.picture_jurisdiction),
                R.string.setting,
                R.string.cancel,
                null,
                perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                ImageChooserActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // A RESULT_OK return for request code 11 retries the scan only if both permissions are now
        // held.
        if (requestCode == 11
                && EasyPermissions.hasPermissions(this, mPermissions)) {
            loadImages();
        }
    }

    @Override
    public void onImageChecked(ImageListAdapter.ViewHolder vh, ImageItem image, int position) {
        // Unchecking an image needs no limit check; it simply leaves mSelected.
        if (image.checked) {
            // cancel
            image.checked = false;
            ViewUtils.setVisible(vh.overlay, false);
            vh.checkBox.setBackgroundResource(R.drawable.ic_unchecked);
            mSelected.remove(image);
        } else {
            // check
            final int maxChoose = mMaxChoose;
            final int size = mSelected.size();
            // size > maxChoose - 1 means the limit is already reached: with maxChoose 9 and 9
            // selected, a tenth check shows the limit message and the image stays unchecked.
            if (size > maxChoose - 1) {
                // 只能选maxChoose张图片
                showMessageDialog(ResourceUtils.getFormattedString(R.string.picture_message_max_num, maxChoose));
                ViewUtils.setVisible(vh.overlay, false);
            } else {
                ViewUtils.setVisible(vh.overlay, true);
                vh.checkBox.setBackgroundResource(R.drawable.ic_checked);
                image.checked = true;

                mSelected.add(image);
            }
        }

        // For example, 3 of 9 selected with the label "OK" gives "OK(3/9)" and enables done, while
        // an empty selection disables it and restores the plain label.
        int size = mSelected.size();
        if (size > 0) {
            mTvDone.setEnabled(true);
            mTvDone.setText(String.format("%s(%s/%s)", mConfirmText, size, mMaxChoose));
        } else {
            mTvDone.setEnabled(false);
            mTvDone.setText(mConfirmText);
        }
    }
}
