/*
 * Drives the avatar flows through Robolectric: a picture picked from the system album, clipped and
 * uploaded; a camera shot handed to the clip screen; and the large-image views for one's own and
 * an assistant's photo. The helpers png and picture write a real 80 by 60 PNG to disk so the
 * screens decode actual image bytes, album builds the picture grid straight from such files, and
 * pick taps a grid cell. The Album provider stands in for MediaStore so the bucket screen reads a
 * single bucket from it. The tests chain screens by taking the intent the previous screen started,
 * building the next activity from it, and feeding results back with receiveResult.
 */
package com.sylator.accompany.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylator.accompany.R;
import com.sylator.accompany.common.mode.ImageBucket;
import com.sylator.accompany.common.mode.ImageItem;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_general.activity.EditPhotoActivity;
import com.sylator.accompany.platform_general.activity.EditPhotoShowActivity;
import com.sylator.accompany.platform_general.activity.PhotoClipActivity;
import com.sylator.accompany.platform_general.activity.ShowLargeImageActivity;
import com.sylator.accompany.platform_general.activity.UserInfoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Avatar from the album (pick, clip, upload), from the camera, the large view. */
public class AvatarTest extends ProfileBase {

    /**
     * Encodes a blank 80 by 60 ARGB bitmap as lossless PNG; the 80:60 shape is what
     * assistantPhotoOpensLargeAndSaves later checks the shown bitmap against.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File picture(File file) throws Exception {
        // Creates nested folders such as album/ so the write below can succeed; the result is
        // ignored, so an existing folder is fine.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream before the path is handed to a screen that reads
        // the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file;
    }

    /** the album screen's grid for the given pictures, as EditPhotoView opens it */
    private EditPhotoShowActivity album(File... files) {
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        for (File f : files) {
            ImageItem item = new ImageItem();
            // Thumbnail and image path are the same file, so the cell the grid shows and the path
            // it reports when picked agree.
            item.imagePath = item.thumbnailPath = f.getPath();
            list.add(item);
        }
        // The list travels as a Serializable extra under imagelist, the key the grid screen builds
        // its cells from.
        return Robolectric.buildActivity(EditPhotoShowActivity.class, new Intent().putExtra("imagelist", list))
                .setup().get();
    }

    private static void pick(Activity a, int position) {
        GridView grid = a.findViewById(R.id.photoalbum_photo_list);
        // No view is passed; the position doubles as the item id, as the grid's click listener
        // receives both.
        grid.performItemClick(null, position, position);
    }

    /** the system album as MediaStore answers it: one bucket "Camera" holding PICTURE */
    public static class Album extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance itself.
         */
        static String picture;

        public boolean onCreate() {
            return true;
        }

        /**
         * MatrixCursor.addRow needs exactly as many values as cols names, so the album query is
         * expected to ask for four columns in this order: id, path, bucket id, bucket name; any
         * URI other than the external images one gets an empty cursor.
         */
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[] {1, picture, "b1", "Camera"});
            }
            return c;
        }

        /**
         * Only query matters to the album screens here; the remaining provider methods report no
         * type, no inserted row and zero rows changed.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPictureIsClippedUploadedAndServedAsTheAvatar() throws Exception {
        loginAs(true);
        // The picture lives under the cache dir; its path is what Album hands out, so the clip
        // intent's url must equal it below.
        File pic = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/pic01.png"));
        Album.picture = pic.getPath();
        // Registering under MediaStore.AUTHORITY routes the album screen's MediaStore queries in
        // this test to Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.userinfo_head_layout).performClick();
        // The head tap opens a choice dialog; its pick-from-album entry starts the album screen,
        // whose intent is replayed next.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_pic).performClick();
        Intent albumIntent = shadowOf(info).getNextStartedActivity();
        EditPhotoActivity album = Robolectric.buildActivity(EditPhotoActivity.class, albumIntent).setup().get();
        ListView buckets = album.findViewById(R.id.photoalbum_list);
        // The bucket list fills asynchronously; two rows are expected, the all-photos entry at
        // position 0 and the one Camera bucket at position 1.
        idleUntil(() -> buckets.getAdapter().getCount() == 2);
        assertEquals(album.getString(R.string.txt_albumphoto_all), ((ImageBucket) buckets.getAdapter().getItem(0)).bucketName);
        // Choosing the Camera bucket starts the picture grid for a result under request code 8.
        buckets.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult showIntent = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(8, showIntent.requestCode);

        EditPhotoShowActivity show = Robolectric.buildActivity(EditPhotoShowActivity.class, showIntent.intent).setup().get();
        pick(show, 0);
        // Confirming the one picked picture starts the clip screen for request code 4, with the
        // picture's path as url.
        show.findViewById(R.id.titlebar_action).performClick();
        ShadowActivity.IntentForResult clipIntent = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(4, clipIntent.requestCode);
        assertEquals(pic.getPath(), clipIntent.intent.getStringExtra("url"));

        PhotoClipActivity clip = Robolectric.buildActivity(PhotoClipActivity.class, clipIntent.intent).setup().get();
        View done = clip.findViewById(R.id.titlebar_action);
        // The test waits for the done button to be enabled before clicking it, and then for the
        // screen to finish, which ends the clip, save and upload.
        idleUntil(done::isEnabled);
        done.performClick();
        idleUntil(clip::isFinishing);
        String avatar = user(2).get("avatar").getAsString();
        // The new avatar address is stored on user 2 and copied to server_avatar on that
        // assistant's public record.
        assertEquals(avatar, backend().store.assistant(2).get("server_avatar").getAsString());
        try (InputStream in = new URL(avatar).openStream()) {
            File clipped = new File(Environment.getExternalStorageDirectory(), "sylator/photo/pic01.JPEG");
            // The bytes served at the avatar address must equal the JPEG the clip screen wrote
            // under sylator/photo, named after the source file with a .JPEG suffix, so pic01.png
            // becomes pic01.JPEG.
            assertArrayEquals(Files.readAllBytes(clipped.toPath()), in.readAllBytes());
        }
        // Passing RESULT_OK back to the grid and then to the bucket screen closes each in turn,
        // unwinding the chain toward the profile.
        shadowOf(show).receiveResult(clipIntent.intent, Activity.RESULT_OK, null);
        assertTrue(show.isFinishing());
        shadowOf(album).receiveResult(showIntent.intent, Activity.RESULT_OK, null);
        assertTrue(album.isFinishing());

        // a picture whose name has no extension is clipped and uploaded under that name
        File bare = picture(new File(pic.getParentFile(), "pic02"));
        // Copying the clip intent keeps its other extras and swaps only url, so the clip screen
        // runs as before on the extensionless file.
        PhotoClipActivity clipBare = Robolectric.buildActivity(PhotoClipActivity.class,
                new Intent(clipIntent.intent).putExtra("url", bare.getPath())).setup().get();
        View doneBare = clipBare.findViewById(R.id.titlebar_action);
        idleUntil(doneBare::isEnabled);
        doneBare.performClick();
        idleUntil(clipBare::isFinishing);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sylator/photo/pic02.JPEG").exists());
        // The second upload yields pic02.JPEG and a different avatar address from the first one.
        assertFalse(avatar.equals(user(2).get("avatar").getAsString()));
    }

    @Test
    public void exactlyOnePictureMustBePicked() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        EditPhotoShowActivity show = album(picture(new File(dir, "a.png")), picture(new File(dir, "b.png")));
        // Confirming with nothing picked only raises the at-least-one toast.
        toastAfterClick(show, R.id.titlebar_action, "至少选择一张图片");
        pick(show, 0);
        // Reset so the assertion below reads only the toast raised by the second pick.
        ShadowToast.reset();
        // With one picture already picked, picking another is refused by the limit-of-one toast.
        pick(show, 1);
        assertEquals("最多选择1张图片！", ShadowToast.getTextOfLatestToast());
        // Tapping the picked cell again deselects it, leaving b.png as the only choice, which the
        // url checked below confirms.
        pick(show, 0);
        pick(show, 1);
        show.findViewById(R.id.titlebar_action).performClick();
        assertTrue(shadowOf(show).getNextStartedActivity().getStringExtra("url").endsWith("b.png"));
    }

    @Test
    public void cameraShotGoesToTheClipScreen() throws Exception {
        loginAs(true);
        // External storage is set to mounted before the camera choice is taken, so the screen sees
        // usable storage when it prepares the shot's file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.findViewById(R.id.userinfo_head_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs, so the test writes the picture itself to the file the capture intent
        // asked to be filled.
        picture(new File(shot.getPath()));
        // RESULT_OK on the capture request makes the profile start the clip screen for that same
        // path, flagged as a head image.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent clip = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoClipActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(shot.getPath(), clip.getStringExtra("url"));
        assertTrue(clip.getBooleanExtra("headImage", false));
    }

    @Test
    public void largeAvatarIsShownAndATapCloses() {
        byte[] img = png();
        // The backend answers the picture's path with PNG bytes; the screen gets the full address
        // through the image extra.
        backend().route("/img/large_test.png", r -> img);
        ShowLargeImageActivity a = Robolectric.buildActivity(ShowLargeImageActivity.class,
                new Intent().putExtra("image", "http://service.example/img/large_test.png")).setup().get();
        ImageView large = a.findViewById(R.id.head_large_image);
        // Volley's ImageLoader hands responses over after a short delay on the main looper
        idleUntil(() -> {
            // idleFor moves the paused main looper's clock forward so delayed posts run; the loop
            // ends once the view holds a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return large.getDrawable() != null;
        });
        // A tap on the screen's dialog area finishes the activity.
        a.findViewById(R.id.showImageDialog).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void assistantPhotoOpensLargeAndSaves() {
        byte[] img = png();
        backend().route("/img/server3.png", r -> img);
        // One route per address form tried by the loop below.
        backend().route("/img/server3", r -> img);
        // the file is named after the picture's address, with or without an extension
        for (String avatar : new String[] {"http://service.example/img/server3.png", "http://service.example/img/server3"}) {
            // Set before the screen opens so the profile request returns this address.
            backend().store.assistant(3).addProperty("server_avatar", avatar);
            File saved = new File(Environment.getExternalStorageDirectory(), "sylator/server3.jpg");
            // Deleted each round so the exists check after saving proves this round's save, not
            // the previous one.
            saved.delete();
            AssistantInfoActivity a = Robolectric.buildActivity(AssistantInfoActivity.class,
                    new Intent().putExtra("server_id", 3)).setup().get();
            // A non-empty price means the profile has loaded, so the head holds the avatar address
            // before it is tapped.
            idleUntil(() -> !text(a, R.id.assistantinfo_price).isEmpty());
            a.findViewById(R.id.assistantinfo_head).performClick();
            // The large view opens as a PopupWindow, found through the application's shadow.
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // the page's image comes through Volley's ImageLoader, as in the large avatar view; until then default_head shows
            idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View page = pop.getContentView().findViewById(R.id.iv);
                // Polls until the page's ImageView exists and holds a drawable that was not
                // created from the default_head resource.
                return page != null && ((ImageView) page).getDrawable() != null
                        && shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId() != R.drawable.default_head;
            });
            Bitmap shown = ((BitmapDrawable) ((ImageView) pop.getContentView().findViewById(R.id.iv)).getDrawable()).getBitmap();
            // Integer arithmetic: a shown width of 80 needs height 60, a width of 160 needs 120;
            // any stretch breaks the equality.
            assertEquals(shown.getWidth() * 60 / 80, shown.getHeight()); // the 80 x 60 picture keeps its shape
            ShadowToast.reset();
            // Saving raises the success toast and writes the file named after the address.
            pop.getContentView().findViewById(R.id.saveIamge).performClick();
            assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
            assertTrue(saved.exists());
            pop.getContentView().findViewById(R.id.iv).performClick();
            // Tapping the page image dismisses the popup.
            assertFalse(pop.isShowing());
            a.findViewById(R.id.assistantinfo_head).performClick(); // a second look shows the one photo again
            PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // A count of 1 shows reopening does not add the photo to the pager a second time.
            assertEquals(1, ((ViewPager) again.getContentView().findViewById(R.id.helper_largephoto_pager))
                    .getAdapter().getCount());
        }
    }
}
