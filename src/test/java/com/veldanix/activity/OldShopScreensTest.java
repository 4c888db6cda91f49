/*
 * Tests the older shop screens. These are claiming a nearby shop, uploading certification photos,
 * adding a shop with a point picked on the map, editing a shop, and uploading shop photos.
 * Location fixes go through the shadow LocationManager. Photos are real JPEG files handed back
 * through SelectImgActivity, either from the camera's output path or from a gallery cursor.
 * signInOwnShop and storedShop work on the stored older login, whose data is an array of shops.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;

import com.veldanix.Host;
import com.veldanix.bean.NearCarWash;
import com.veldanix.utils.AutoLogin;
import com.veldanix.utils.ConstantString;

import stub.server.ShopServer;

/** The older version's shop screens: claim, certify, add and edit a shop, shop photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded from their files, as on a device
public class OldShopScreensTest {

	/**
	 * The application context, used for intents, the location service and shared preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.server();
		// External storage reports mounted for every test, so the photo screens can write their
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void claimListsNearestShopsSearchesAndOpensCertification() {
		ShopClaimActivity claim = Host.start(ShopClaimActivity.class);
		ListView list = (ListView) claim.findViewById(R.id.shop_claim_list);
		// The fix comes after the screen starts, so its listener receives it; the rows are then
		// sorted by distance from this point.
		fix(34.7520, 113.6663);
		Host.waitFor(() -> list.getAdapter() != null);
		// Starting at -1 lets the first distance pass; each later distance must be at least the
		// one before it.
		double last = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			double d = Double.parseDouble(((NearCarWash) list.getAdapter().getItem(i)).getDistance());
			assertTrue(d >= last);
			last = d;
		}
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("金水路洗车行", ((TextView) row.findViewById(R.id.n_c_w_i_name)).getText().toString());
		// The nearest shop is 400 to 499 metres away, shown with one decimal and an M.
		assertTrue(((TextView) row.findViewById(R.id.n_c_w_i_meter)).getText().toString().matches("4\\d\\d\\.0M"));

		Host.type(claim, R.id.shop_claim_et_sousuo, "花园");
		claim.sousuo(null);
		// The search narrows the list to one shop, whose click opens certification with shopId
		// "102".
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent next = Host.nextIntent();
		assertEquals(UploadRzDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("shopId"));

		Host.type(claim, R.id.shop_claim_et_sousuo, "没有这家店");
		claim.sousuo(null);
		// A search with no match hides the list layout and shows the no-shop text instead.
		Host.waitFor(() -> claim.findViewById(R.id.shop_claim_text_no_shop).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, claim.findViewById(R.id.shop_claim_list_lay).getVisibility());
	}

	@Test
	public void certifyUploadsEveryPhotoAndConfirms() throws Exception {
		UploadRzDataActivity up = Host.start(UploadRzDataActivity.class,
				new Intent(app, UploadRzDataActivity.class).putExtra("shopId", "103"));
		// Submitting with no photo gives a toast and starts nothing.
		up.tijiaorenzheng(null);
		Host.waitFor(() -> "请上传认证资料".equals(Host.toast()));
		assertNull(Host.nextIntent());

		up.selectPic1(null);
		// Slots 1 and 3 get camera pictures, and slot 2 stays empty.
		pickPhoto(up, true);
		up.selectPic3(null);
		pickPhoto(up, true);
		assertNotNull(((ImageView) up.findViewById(R.id.up_rz_data_img3)).getDrawable());
		up.tijiaorenzheng(null);
		// A one-element array lets the lambda keep the intent it found.
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = Host.nextIntent()) != null);
		JSONArray claims = ShopServer.db.getJSONArray("claims");
		JSONObject atts = claims.getJSONObject(claims.length() - 1).getJSONObject("atts");
		// Only the filled slots are uploaded.
		assertTrue(atts.has("att1") && atts.has("att3") && !atts.has("att2"));

		UploadRzDataSuccessActivity done = Host.start(UploadRzDataSuccessActivity.class, next[0]);
		done.backHome(null);
		// Hands the success screen's result back to the upload screen, which finishes with result
		// code 1.
		shadowOf(up).receiveResult(next[0], shadowOf(done).getResultCode(), null);
		assertTrue(up.isFinishing());
		assertEquals(1, shadowOf(up).getResultCode());
	}

	@Test
	public void addShopWithPickedPointGoesOnToCertification() throws Exception {
		// Clears the address name so the wait below can see the map fill it in.
		ConstantString.ADDRESSNAME = "";
		ShopinfoGLActivity info = Host.start(ShopinfoGLActivity.class,
				new Intent(app, ShopinfoGLActivity.class).putExtra("flag", true));
		info.fabu(null);
		assertEquals("请输入店铺名称", Host.toast());
		Host.type(info, R.id.shop_info_gl_name, "京城洗车坊");
		Host.type(info, R.id.shop_info_gl_phone, "01000000088");

		Host.click(info, R.id.shop_info_gl_gps);
		Intent pick = Host.nextIntent();
		SelectZuobiaoActivity map = Host.start(SelectZuobiaoActivity.class, pick);
		// After the fix the map resolves an address name in the background.
		fix(39.9087, 116.3975);
		Host.waitFor(() -> !"".equals(ConstantString.ADDRESSNAME));
		Host.click(map, R.id.btn_top_right);
		// Delivers the map's result by hand; the address field then begins with the latitude.
		shadowOf(info).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		String address = ((EditText) info.findViewById(R.id.shop_info_gl_add)).getText().toString();
		assertTrue(address.startsWith("北纬39.9087"));

		// Tapping puxi twice and jingxi once leaves only the jingxi item, as serviceitem shows
		// below.
		info.puxi(null);
		info.jingxi(null);
		info.puxi(null);
		// Choosing the "no" radio stores chain "0".
		info.findViewById(R.id.shop_info_gl_no).performClick();
		info.fabu(null);
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = Host.nextIntent()) != null);
		assertEquals(UploadRzDataActivity.class.getName(), next[0].getComponent().getClassName());
		// The new shop is looked up in claimShops by the shopId extra of the next intent.
		JSONObject shop = find(ShopServer.db.getJSONArray("claimShops"), Integer.parseInt(next[0].getStringExtra("shopId")));
		assertEquals("京城洗车坊", shop.getString("name"));
		assertEquals(address, shop.getString("address"));
		assertEquals("精洗,", shop.getString("serviceitem"));
		assertEquals("0", shop.getString("chain"));
		// The longitude is compared within 1e-5 of the picked point.
		assertEquals(116.3975, shop.getDouble("lng"), 1e-5);
	}

	@Test
	public void editShopSavesAndSignsInAgain() throws Exception {
		// The shop is made with chain "1", so the "yes" radio starts checked; in edit mode the
		// address field is disabled.
		String phone = signInOwnShop("老街洗车", "1");
		ShopinfoGLActivity info = Host.start(ShopinfoGLActivity.class);
		assertEquals("老街洗车", ((EditText) info.findViewById(R.id.shop_info_gl_name)).getText().toString());
		assertTrue(((RadioButton) info.findViewById(R.id.shop_info_gl_yes)).isChecked());
		assertTrue(!info.findViewById(R.id.shop_info_gl_add).isEnabled());

		Host.type(info, R.id.shop_info_gl_name, "老街洗车美容");
		// bolidumo adds its item after the existing one, giving two items in serviceitem.
		info.bolidumo(null);
		info.fabu(null);
		Host.waitFor(info::isFinishing);
		assertEquals("修改店铺成功！", Host.toast());
		// Saving signs in again, so the stored login comes to hold the new name while the phone
		// stays the same.
		Host.waitFor(() -> storedShop().optString("shop_name").equals("老街洗车美容"));
		JSONObject shop = storedShop();
		assertEquals("普洗,玻璃镀膜,", shop.getString("serviceitem"));
		assertEquals("1", shop.getString("chain"));
		assertEquals(phone, app.getSharedPreferences("login", 0).getString("phone", ""));
	}

	@Test
	public void shopPhotosArePickedAndUploaded() throws Exception {
		signInOwnShop("新村洗车", "0");
		ShopUpImgActivity up = Host.start(ShopUpImgActivity.class);
		up.selectPic1(null);
		pickPhoto(up, false);
		up.selectPic2(null);
		pickPhoto(up, false);
		up.selectPic4(null);
		// picture() writes the same 64x48 blue JPEG each time, so every copy has the size of the
		// last one.
		long size = new File(pickPhoto(up, false)).length();
		assertNotNull(((ImageView) up.findViewById(R.id.up_rz_data_img4)).getDrawable());
		up.tijiaorenzheng(null);
		Host.waitFor(up::isFinishing);
		assertEquals("上传成功", Host.toast());
		JSONObject imgs = ShopServer.db.getJSONObject("shopImgs").getJSONObject(storedShop().getString("id"));
		for (String slot : new String[] {"att1", "att2", "att4"}) {
			assertEquals(size, imgs.getJSONObject(slot).getLong("size")); // each photo arrives whole
		}
	}

	/** A device location fix, through Android's LocationManager. */
	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The time is set to now so the fix counts as current.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Answers the SelectImgActivity the screen started with a picture from the camera or the gallery; answers the picked copy's path. */
	private String pickPhoto(Activity screen, boolean camera) throws Exception {
		Intent pick = Host.nextIntent();
		// setup() runs the activity through create, start and resume.
		ActivityController<SelectImgActivity> controller = Robolectric.buildActivity(SelectImgActivity.class, pick).setup();
		SelectImgActivity sel = controller.get();
		if (camera) {
			sel.dakaiCarmar(null);
			Intent cam = Host.nextIntent();
			// Writes the picture to the camera intent's EXTRA_OUTPUT path, where the screen will
			// look for it.
			picture(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			sel = controller.recreate().get(); // the screen may be recreated while the camera is in front
			// The camera result goes to the recreated instance.
			shadowOf(sel).receiveResult(cam, Activity.RESULT_OK, null);
		} else {
			sel.selectImg(null);
			Intent gallery = Host.nextIntent();
			File file = picture(new File(app.getCacheDir(), "shop.jpg"));
			Uri uri = Uri.parse("content://gallery.example/images/7");
			// a gallery row: the file's path is in the _data column, which need not come second
			List<String> columns = Arrays.asList("_id", "_display_name", MediaStore.Images.Media.DATA);
			String[] row = { "7", "shop.jpg", file.getPath() };
			// The cursor overrides only the calls the screen makes on this one row.
			shadowOf(sel.getContentResolver()).setCursor(uri, new BaseCursor() {
				@Override
				public boolean moveToFirst() {
					return true;
				}

				@Override
				public int getColumnIndexOrThrow(String column) {
					return columns.indexOf(column);
				}

				@Override
				public String getString(int column) {
					return row[column];
				}

				@Override
				public void close() {
				}
			});
			shadowOf(sel).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		}
		// SelectImgActivity answers with result code 1 and the picPath extra, and its result is
		// forwarded under the screen's own request intent.
		assertEquals(1, shadowOf(sel).getResultCode());
		shadowOf(screen).receiveResult(pick, 1, shadowOf(sel).getResultIntent());
		return shadowOf(sel).getResultIntent().getStringExtra("picPath");
	}

	private static File picture(File file) throws Exception {
		// A plain 64x48 bitmap is compressed as a JPEG at quality 90; mkdirs makes the camera
		// path's folder first.
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Makes a user with a shop of its own (tests change it) and signs in through the older login. */
	private String signInOwnShop(String name, String chain) throws Exception {
		String phone;
		synchronized (ShopServer.class) {
			JSONArray shops = ShopServer.db.getJSONArray("shops"), users = ShopServer.db.getJSONArray("users");
			// Each new id is one above the largest id already in its list.
			int shopId = nextId(shops), userId = nextId(users);
			// E.g. userId 42 gives phone "13910000042".
			phone = "139" + (10000000 + userId);
			shops.put(new JSONObject().put("id", shopId).put("name", name).put("address", "老街" + shopId + "号")
					.put("phone", "020" + shopId).put("description", "").put("btype", "1")
					.put("serviceitem", "普洗,").put("chain", chain));
			users.put(new JSONObject().put("id", userId).put("phone", phone).put("password", "123456")
					.put("shopId", shopId));
		}
		AutoLogin.login(app, phone, "123456");
		// Waits until the stored login's first shop has the new name.
		Host.waitFor(() -> storedShop().optString("shop_name").equals(name));
		return phone;
	}

	/** The shop of the stored older login (data[0]), or an empty object. */
	private JSONObject storedShop() {
		try {
			// The older login stores data as an array of shops, and entry 0 is the signed-in shop.
			return new JSONObject(app.getSharedPreferences("login", 0).getString("loginsuccessinfo", ""))
					.getJSONArray("data").getJSONObject(0);
		} catch (Exception e) {
			// Anything that does not parse gives an empty object, e.g. empty preferences or data
			// stored as an object, so optString then yields "".
			return new JSONObject();
		}
	}

	private static int nextId(JSONArray list) throws Exception {
		int max = 0;
		// The largest id found, or 0 for an empty list, so the first new id is 1.
		for (int i = 0; i < list.length(); i++) max = Math.max(max, list.getJSONObject(i).getInt("id"));
		return max + 1;
	}

	private static JSONObject find(JSONArray list, int id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("id") == id) return list.getJSONObject(i);
		}
		return null;
	}
}
