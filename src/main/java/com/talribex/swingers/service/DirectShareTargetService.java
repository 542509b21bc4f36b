/*
 * Supplies the system share sheet with direct-share targets for up to two recent chat partners.
 * Sorted IM conversations are resolved to locally known users. Each user becomes a target that
 * launches ShareImageActivity with the user's uid, labelled with the nickname and shown with a
 * round icon. The icon comes from the cached avatar file, else a letter taken from the nickname,
 * else the default image, and toRoundedBitmap then clips it to an oval. A Paint and RectF are kept
 * between calls and reused.
 */
package com.talribex.swingers.service;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talribex.swingers.R;
import com.talribex.swingers.graphics.drawable.LetterDrawable;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.util.BitmapUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ResourceUtils;
import com.hyphenate.chat.EMConversation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RequiresApi(api = Build.VERSION_CODES.M)
public class DirectShareTargetService extends ChooserTargetService {
    private Paint paint;
    private RectF rect;

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter matchedFilter) {
        final List<User> allUsers = new ArrayList<>();
        List<EMConversation> conversations = IMManager.getInstance().getSortedConversations();
        // Counts only conversations that resolve to a local user, so skipped entries do not use up
        // the limit of two. Example: conversations A (no local user), B, null, C, D yield targets
        // for B and C.
        int conversationLimit = 0;
        for (EMConversation conversation : conversations) {
            if(conversationLimit == 2){
                break;
            }
            if (conversation == null || conversation.conversationId() == null) {
                continue;
            }
            User user = IMManager.getInstance().queryLocalUser(conversation.conversationId());
            if (user != null) {
                allUsers.add(user);
                conversationLimit++;
            }
        }

        if (!allUsers.isEmpty()) {
            List<ChooserTarget> targets = new ArrayList<>(allUsers.size());

            ComponentName componentName = new ComponentName(getPackageName(),
                    ShareImageActivity.class.getCanonicalName());

            for (User user : allUsers) {
                Bundle bundle = new Bundle();
                // The uid travels in the target's extras bundle to ShareImageActivity.
                bundle.putSerializable("uid", user.uid);

                Bitmap userImageApply = null;
                if(!TextUtils.isEmpty(user.avatar)){
                    // Reads the avatar only from the image cache and downloads nothing. If no
                    // usable bitmap results, the default image is used further down.
                    String filename = ImageLoader.getCachedFilePath(ImageLoader.getImageUrl(user.avatar));
                    userImageApply = BitmapUtils.decodeFile(new File(filename));
                }else if(!TextUtils.isEmpty(user.nickname)){
                    String userName = user.nickname;
                    // Letter icon: it is sized from the chat avatar dimension and uses the
                    // nickname's first character, upper-cased with Locale.US so the result does
                    // not vary with the device locale, drawn in a fixed colour.
                    int size = ResourceUtils.getDimenPixels(R.dimen.chats_user_image_default_size);
                    LetterDrawable.ConfigBuilder config = LetterDrawable.builder().beginConfig();
                    config.width(size);
                    config.height(size);

                    // 以昵称首字母生成头像
                    userImageApply = BitmapUtils.drawableToBitmap(config
                            .endConfig()
                            .build(userName.substring(0, 1).toUpperCase(Locale.US), -3162618));
                }

                // Covers a missing cache file, a failed decode, or a user with neither avatar nor
                // nickname.
                if(userImageApply == null){
                    userImageApply = BitmapUtils.drawableToBitmap(getDrawable(R.drawable.defaul_user_image));
                }

                // Every icon, including the default image, goes through the same rounding.
                userImageApply = toRoundedBitmap(userImageApply);

                // All targets carry the same score of 0.5, so none is ranked above another by
                // score.
                targets.add(new ChooserTarget(
                        user.nickname,
                        Icon.createWithBitmap(userImageApply),
                        0.5f,
                        componentName,
                        bundle));
            }
            return targets;
        } else {
            // When no conversation resolves to a local user, no direct-share targets are offered.
            return Collections.emptyList();
        }
    }

    /**
     * Draws the source through a clamped BitmapShader into a transparent bitmap of the same size.
     * The corner radii equal the full width and height, more than half of each side, so the
     * rounded rect reduces to the oval inscribed in the bitmap. That oval is a circle for square
     * input, and the corners stay transparent.
     */
    private Bitmap toRoundedBitmap(@NonNull Bitmap bitmap) {
        Bitmap clipCircleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        clipCircleBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(clipCircleBitmap);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Paint and RectF are created once and reused. The shader is replaced on every call, so
        // each icon draws only its own bitmap.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rect = new RectF();
        }

        paint.setShader(shader);
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, bitmap.getWidth(), bitmap.getHeight(), paint);
        return clipCircleBitmap;
    }
}
