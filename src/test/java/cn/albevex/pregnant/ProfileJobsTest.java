/*
 * Covers the profile screens, the mode switch and the photo screens under Robolectric.
 * @BeforeClass starts the StubServer once and seeds the user profilemom, whose row the tests read
 * back from server.store. logIn() signs in as that user through the real LoginActivity. Tests move
 * between screens by taking each started intent with opened(), building it with show(), and
 * handing results back with receiveResult, since Robolectric never returns activity results by
 * itself. Photos go into Robolectric's MediaStore through addPhoto(), backed by real PNG files,
 * and every asynchronous step is awaited with the local waitFor().
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.BayBayInformationActivity;
import cn.albevex.pregnant.activity.CropImage;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.UserTypeActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.fragment.DueDateInputFragment;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.view.QuickAlphabeticBar;
import standin.server.StubServer;

/**
 * The profile (avatar, city), the mode switch and the photo screens, against the stand-in server
 * and the phone's album (Robolectric's MediaStore); then the session rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Shared by all tests: set once in startServer, then read through its store to check what the
     * app saved.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("uid", "2101");
        user.put("username", "profilemom");
        user.put("password", "profile12");
        // Seeds the user the tests log in as; logIn types exactly this username and password.
        user.put("mode", "2");
        user.put("cityname", "北京市");
        server.store.insert("users", user);
    }

    @Before
    public void phoneHasItsStorage() {
        // Runs before every test, so external storage reads as mounted whenever addPhoto writes
        // files and the photo screens look for them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Polls done until it returns true, draining the main looper between polls and sleeping 20 ms
     * so background threads can move on. After 10 000 ms the assertion fails with "timed out",
     * which is at most about 500 polls.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Consumes the next started intent and checks its target class; if nothing was started the
     * intent is null and the call on it fails the test.
     */
    private static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() takes the activity through its whole start, up to resumed and visible.
     */
    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Signs in as the seeded user through the real login screen; the screen finishing is taken as
     * the end of the login.
     */
    private static void logIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText("profilemom");
        ((TextView) login.findViewById(R.id.et_password)).setText("profile12");
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /**
     * A picture the camera or another app put in the album, under folder (e.g. "DCIM/Camera/").
     */
    private static String addPhoto(String folder, String name, int width, int height) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        // Only the album row is made here; the file it points at is written below.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the file path MediaStore chose for the row, which is where the PNG
        // must go for the album screens to read it.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The folder under that path may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // A real PNG of the given size is written so that decoding it works; the avatar test, for
        // example, asks for 600 by 400.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static Bitmap shownBitmap(HttpImageView image) {
        Drawable drawable = image.getDrawable();
        // Returns null while the view shows nothing or something other than a bitmap, so a waitFor
        // on it keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void anAvatarFromTheAlbumIsCroppedUploadedAndShownAgain() throws Exception {
        logIn();
        // As the only photo in DCIM/Camera/, it is the single grid cell, and its folder shows as
        // Camera.
        addPhoto("DCIM/Camera/", "avatar.png", 600, 400);
        final EditUserInfoActivity edit = show(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class));
        edit.findViewById(R.id.ll_avatar).performClick();
        // Tapping the avatar opens a chooser dialog, which is the latest dialog at this point.
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.photo_pick_dialog_button_album).performClick();

        Intent toAlbum = opened(edit, SelectPhotoActivity.class);
        SelectPhotoActivity album = show(SelectPhotoActivity.class, toAlbum);
        final GridView grid = (GridView) album.findViewById(R.id.picker_grid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Camera", ((TextView) album.findViewById(R.id.folder_name)).getText().toString());
        // getView builds the first cell so it can be clicked; the click sets the album's result
        // intent, which is then passed to the profile by hand.
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(edit).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        Intent toCrop = opened(edit, CropImage.class);
        CropImage crop = show(CropImage.class, toCrop);
        crop.findViewById(R.id.crop_save).performClick();
        // Kept to compare with what the profile returns later; the extra's key is used exactly as
        // the crop screen writes it.
        final byte[] cropped = shadowOf(crop).getResultIntent().getByteArrayExtra("key_btye");
        shadowOf(edit).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // avatarBytes being set is taken as the end of the upload; by then the server row must
        // hold the same avatar URL as avatarUrl.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.avatarBytes != null;
            }
        });
        Map<String, Object> user = server.store.find("users", "username", "profilemom");
        assertEquals(edit.avatarUrl, user.get("avatar"));
        // Leaving the profile must return the cropped bytes unchanged under avatar_bytes.
        edit.findViewById(R.id.img_back).performClick();
        assertArrayEquals(cropped, shadowOf(edit).getResultIntent().getByteArrayExtra("avatar_bytes"));

        // The next time the profile opens, the avatar comes from the server.
        EditUserInfoActivity again = show(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                        .putExtra("avatar_url", (String) user.get("avatar")));
        // The check reads the centre pixel, at width/2 and height/2, of whatever bitmap the view
        // shows, polling until the loaded picture replaces the default one.
        final HttpImageView avatar = (HttpImageView) again.findViewById(R.id.img_userinfo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Bitmap shown = shownBitmap(avatar);
                // The cropped photo was all black; the default avatar is pink.
                return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.BLACK;
            }
        });
    }

    @Test
    public void aCameraLeftWithoutAPhotoOpensNoCrop() {
        // No login and no photo file are needed here: the camera is left with RESULT_CANCELED, and
        // no crop screen may follow.
        EditUserInfoActivity edit = show(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class));
        edit.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_dialog_button_photo).performClick();
        Intent toCamera = shadowOf(edit).getNextStartedActivity();
        // The photo button starts the camera by action, not by class, so only the action is
        // checked.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        shadowOf(edit).receiveResult(toCamera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void theCityIsFoundByItsLettersAndSaved() throws Exception {
        logIn();
        EditUserInfoActivity edit = show(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class));
        edit.findViewById(R.id.ll_notes).performClick();
        Intent toCity = opened(edit, ChooseCity.class);
        ChooseCity city = show(ChooseCity.class, toCity);

        // The A-Z bar: touching "X" brings the first X city to the top.
        QuickAlphabeticBar bar = (QuickAlphabeticBar) city.findViewById(R.id.quickalphabeticbar);
        ListView cities = (ListView) city.findViewById(R.id.city_listview);
        // The bar is taken to span heightPixels minus 250, in 27 equal slots; 24.5 / 27 is the
        // middle of the 25th slot, which the asserts expect to be X. With heightPixels at 800, for
        // example, height is 550 and y is about 499.
        int height = city.getResources().getDisplayMetrics().heightPixels - 250;
        float y = height * 24.5f / 27;
        bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The first visible row after the jump must be the first X city, stored with its letter in
        // front.
        assertEquals("X西安市", cities.getItemAtPosition(cities.getFirstVisiblePosition()));
        assertEquals("X", ((TextView) city.findViewById(R.id.fast_position)).getText().toString());

        ((TextView) city.findViewById(R.id.cityrach_edit)).setText("hz");
        // Typing letters fills a second list, which must be visible and show exactly one city,
        // 杭州市, for hz.
        ListView found = (ListView) city.findViewById(R.id.city_listview2);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("杭州市", found.getAdapter().getItem(0));
        found.performItemClick(null, 0, 0);
        // The city's result goes back to the profile by hand; the profile then saves it, and the
        // test waits for the server row to change.
        shadowOf(edit).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "杭州市".equals(server.store.find("users", "username", "profilemom").get("cityname"));
            }
        });
        assertEquals("杭州市", ((TextView) edit.findViewById(R.id.tv_city)).getText().toString());
        // The new city must also show on the profile and be kept in UserManager.
        assertEquals("杭州市", UserManager.getInstance(edit).getCityName());
    }

    @Test
    public void accountBindingOpensTheUsersBindPage() throws Exception {
        logIn();
        final EditUserInfoActivity edit = show(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class));
        edit.findViewById(R.id.ll_ucbind).performClick();
        // The bind page starts asynchronously, so the test only peeks, which leaves the intent for
        // opened to consume.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(edit).peekNextStartedActivity() != null;
            }
        });
        // StandIn.page returns the page at the url WebActivity was given; it must be the binding
        // page with a phone line.
        String page = StandIn.page(opened(edit, WebActivity.class).getStringExtra("url"));
        assertTrue(page.contains("<h1>账号绑定</h1><p>手机："));
    }

    @Test
    public void switchingToPregnantModeRestartsTheHomeInThatMode() {
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        // Starting in baby mode makes the pregnant choice a real change of mode.
        user.setUserMode(UserManager.MODE_BABY);
        UserTypeActivity type = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        type.findViewById(R.id.layout_pregnant).performClick();
        Intent toDueDate = opened(type, DuedateCommActivity.class);
        DuedateCommActivity dueDate = show(DuedateCommActivity.class, toDueDate);
        // Fragment 1 of DuedateCommActivity is the due-date input; onDateSet is called directly
        // instead of going through a date picker.
        DueDateInputFragment calculate = (DueDateInputFragment) dueDate.getSupportFragmentManager().getFragments().get(1);
        calculate.onDateSet("2026-10-01");
        calculate.getView().findViewById(R.id.due_date_submit).performClick();
        // After RESULT_OK reaches UserTypeActivity, the user must be pregnant and HomeActivity
        // must be started with FLAG_ACTIVITY_CLEAR_TASK set.
        shadowOf(type).receiveResult(toDueDate, Activity.RESULT_OK, null);

        assertTrue(user.isPregnant());
        Intent home = opened(type, HomeActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aJumpToARoleOpensItsScreenOnceEvenWhenTheScreenIsRecreated() {
        // intent_change 2 makes the screen jump straight to BayBayInformationActivity when it is
        // set up.
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), UserTypeActivity.class).putExtra("intent_change", 2);
        ActivityController<UserTypeActivity> type = Robolectric.buildActivity(UserTypeActivity.class, jump).setup();
        opened(type.get(), BayBayInformationActivity.class);
        // recreate() rebuilds the screen from the same intent; nothing may be started again, so
        // the jump happens only once.
        type.recreate();
        assertNull(shadowOf(type.get()).getNextStartedActivity());
    }

    @Test
    public void anAlbumFolderOpensToItsPhotosAndTheChosenOnesComeBack() throws Exception {
        String first = addPhoto("Pictures/Trip/", "t1.png", 40, 40);
        String second = addPhoto("Pictures/Trip/", "t2.png", 40, 40);
        final PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        // Half a second on the main looper lets the folder list load before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView folders = (ListView) list.findViewById(R.id.lv_photos_list);
        // Position 1 is where the test expects the Trip folder.
        folders.performItemClick(null, 1, 0);

        Intent toPhotos = opened(list, PhotoDetailsActivity.class);
        PhotoDetailsActivity photos = show(PhotoDetailsActivity.class, toPhotos);
        GridView grid = (GridView) photos.findViewById(R.id.album_picture_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        // The right header button shows once photos are chosen, and tapping it sends them back.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tlq_right_lnly).getVisibility());
        photos.findViewById(R.id.tlq_right_lnly).performClick();
        // The photo screen's result, code 204, is handed to the folder list, which passes it on as
        // its own result with both paths in the datalist bundle.
        shadowOf(list).receiveResult(toPhotos, 204, shadowOf(photos).getResultIntent());

        assertEquals(204, shadowOf(list).getResultCode());
        ArrayList<String> chosen = shadowOf(list).getResultIntent().getBundleExtra("datalist").getStringArrayList("datalist");
        assertEquals(2, chosen.size());
        assertTrue(chosen.contains(first) && chosen.contains(second));
    }

    @Test
    public void aPhotoIsLookedAtAndDeletedInThePager() throws Exception {
        addPhoto("Pictures/Look/", "l1.png", 40, 40);
        addPhoto("Pictures/Look/", "l2.png", 40, 40);
        // replaceAll drops the last path part, turning the path of l3.png into its folder.
        String folder = addPhoto("Pictures/Look/", "l3.png", 40, 40).replaceAll("/[^/]*$", "");
        Intent toPhotos = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailsActivity.class)
                .putExtra("path", folder).putExtra("isAddOne", true);
        PhotoDetailsActivity photos = show(PhotoDetailsActivity.class, toPhotos);
        GridView grid = (GridView) photos.findViewById(R.id.album_picture_grid);
        // Position 0 is the camera tile; the second picture is at 2.
        grid.getAdapter().getView(2, null, grid).performClick();

        Intent toLook = opened(photos, PictureLook_activity.class);
        PictureLook_activity look = show(PictureLook_activity.class, toLook);
        TextView index = (TextView) look.findViewById(R.id.photo_index);
        // The pager counts from 1 over the three photos, so the tapped one reads 2/3; after
        // deleting it two remain and the index reads 2/2.
        assertEquals("2/3", index.getText().toString());
        look.findViewById(R.id.photo_delete).performClick();
        assertEquals("2/2", index.getText().toString());
        look.findViewById(R.id.tlq_header_left_lnly).performClick();

        // Leaving through the back header returns result code 2, with the two remaining photos
        // under list_imgs.
        assertEquals(2, shadowOf(look).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<AttachmentBean> left = (ArrayList<AttachmentBean>) shadowOf(look).getResultIntent()
                .getSerializableExtra("list_imgs");
        assertEquals(2, left.size());
    }

    @Test
    public void photoViewPagesThroughImagesFromTheServer() {
        ArrayList<AttachmentBean> images = new ArrayList<AttachmentBean>();
        // Three server images are given and img_url names the second, so the pager opens at 2/3,
        // and moving to item 2 shows 3/3.
        for (String name : new String[]{"banner.png", "icon.png", "splash.png"}) {
            AttachmentBean image = new AttachmentBean();
            image.setThumb("http://api.example/img/" + name);
            images.add(image);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra("isform", true).putExtra("list_img", images)
                .putExtra("img_url", "http://api.example/img/icon.png");
        PhotoViewActivity view = show(PhotoViewActivity.class, intent);
        TextView index = (TextView) view.findViewById(R.id.photo_index);
        assertEquals("2/3", index.getText().toString());
        ((android.support.v4.view.ViewPager) view.findViewById(R.id.photo_pager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void photoViewWithNoImageDownloadsNothing() {
        // With no list and no url, and again with an empty list and an empty url, the download
        // button must do nothing and leave downloadedUrl null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra("isform", true);
        PhotoViewActivity none = show(PhotoViewActivity.class, intent);
        none.findViewById(R.id.download_button).performClick();
        assertNull(none.downloadedUrl);

        PhotoViewActivity empty = show(PhotoViewActivity.class, new Intent(intent)
                .putExtra("list_img", new ArrayList<AttachmentBean>()).putExtra("img_url", ""));
        empty.findViewById(R.id.download_button).performClick();
        assertNull(empty.downloadedUrl);
    }

    @Test
    public void theSessionTheLoginKeptIsWhatTheServerKnowsUntilItIsCleared() throws Exception {
        logIn();
        final EditUserInfoActivity edit = show(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class));
        edit.findViewById(R.id.ll_notes).performClick();
        // Choosing 广州市 while logged in must reach both UserManager and the server row.
        shadowOf(edit).receiveResult(opened(edit, ChooseCity.class), Activity.RESULT_OK,
                new Intent().putExtra("cityname", "广州市"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "广州市".equals(UserManager.getInstance(edit).getCityName());
            }
        });
        assertEquals("广州市", server.store.find("users", "username", "profilemom").get("cityname"));

        // Logging out forgets the session; the server then doesn't know who asks.
        UserManager.getInstance(edit).clearUserInfo();
        // After clearUserInfo the same kind of change is refused with the 请先登录 toast, and the
        // server row keeps 广州市.
        edit.findViewById(R.id.ll_notes).performClick();
        shadowOf(edit).receiveResult(opened(edit, ChooseCity.class), Activity.RESULT_OK,
                new Intent().putExtra("cityname", "深圳市"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("广州市", server.store.find("users", "username", "profilemom").get("cityname"));
    }
}
