/*
 * Lets the user pick one of four exclusive visibility options (public, paid, password, member),
 * keyed by the codes "a" to "d", and sends the choice back to the screen that opened it. onCreate
 * reads the "permissions" and "permissions_s" extras to restore the previous choice. onClick keeps
 * the four boolean flags and their icons in step through xuanzhe. On confirm, the entry for the
 * chosen option is checked, the paid and password entries are written to the "crazyit"
 * preferences, and the code and entry go back with result code 13. The back icon and the back key
 * instead return "false" for both extras.
 */
package live;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;

public class MainTab02_permissions_s extends MyMainActivity implements
		View.OnClickListener {
	ImageView fanhui_MainTab02_permissions;
	ImageView img1_MainTab02_permissions, img2_MainTab02_permissions,
			img3_MainTab02_permissions, img4_MainTab02_permissions;
	EditText et1_MainTab02, et2_MainTab02, et3_MainTab02;
	TextView tv1_MainTab02;

	/**
	 * At most one flag is true, because a flag is only set after xuanzhe clears all four. All four
	 * can be false after the user taps the checked option again, and then confirm does nothing.
	 */
	boolean publicChecked, paidChecked, passwordChecked, memberChecked;

	String permissions_a = "公开（默认）", permissions_b = "付费", permissions_c = "密码",
			permissions_d = "会员";

	SharedPreferences preferences;

	/**
	 * Created once in onCreate and reused by every confirm branch. Each commit writes to storage
	 * synchronously before finish.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Counts the dots in the amount being checked. It is reset to 0 whenever the amount is
	 * rejected.
	 */
	int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab02_permissions);

		findViewById();
		Intent intent = getIntent();
		String permissions = intent.getStringExtra("permissions");
		// Holds the earlier amount or password for the option in "permissions". It is written into
		// the matching input below.
		String permissions_s = intent.getStringExtra("permissions_s");

		preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
		editor = preferences.edit();
		Log.e("权限选择页", "permissions：" + permissions);
		// "a" or the literal "选择权限" preselects public. "b" to "d" show the matching input, prefill
		// it and move the cursor to the end with setSelection(length). Any other code leaves every
		// option unselected.
		if (permissions.equals("a") || permissions.equals("选择权限")) {
			img1_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
			publicChecked = true;
		} else if (permissions.equals("b")) {
			et1_MainTab02.setVisibility(View.VISIBLE);
			img2_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
			paidChecked = true;
			et1_MainTab02.setText(permissions_s);
			et1_MainTab02.setSelection(permissions_s.length());

		} else if (permissions.equals("c")) {
			et2_MainTab02.setVisibility(View.VISIBLE);
			img3_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
			passwordChecked = true;
			et2_MainTab02.setText(permissions_s);
			et2_MainTab02.setSelection(permissions_s.length());

		} else if (permissions.equals("d")) {
			et3_MainTab02.setVisibility(View.VISIBLE);
			img4_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
			memberChecked = true;
			et3_MainTab02.setText(permissions_s);
			et3_MainTab02.setSelection(permissions_s.length());

		}
	}

	/**
	 * Looks views up in the inflated layout, so it must run after setContentView. The four icons,
	 * the confirm text and the back icon all route to onClick; the inputs get no listener.
	 */
	public void findViewById() {
		img1_MainTab02_permissions = (ImageView) findViewById(R.id.img1_MainTab02_permissions);
		img2_MainTab02_permissions = (ImageView) findViewById(R.id.img2_MainTab02_permissions);
		img3_MainTab02_permissions = (ImageView) findViewById(R.id.img3_MainTab02_permissions);
		img4_MainTab02_permissions = (ImageView) findViewById(R.id.img4_MainTab02_permissions);
		img1_MainTab02_permissions.setOnClickListener(this);
		img2_MainTab02_permissions.setOnClickListener(this);
		img3_MainTab02_permissions.setOnClickListener(this);
		img4_MainTab02_permissions.setOnClickListener(this);

		et1_MainTab02 = (EditText) findViewById(R.id.et1_MainTab02);
		et2_MainTab02 = (EditText) findViewById(R.id.et2_MainTab02);
		et3_MainTab02 = (EditText) findViewById(R.id.et3_MainTab02);

		tv1_MainTab02 = (TextView) findViewById(R.id.tv1_MainTab02);
		tv1_MainTab02.setOnClickListener(this);

		fanhui_MainTab02_permissions = (ImageView) findViewById(R.id.fanhui_MainTab02_permissions);
		fanhui_MainTab02_permissions.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each option toggles. Tapping the checked one unchecks it. Tapping another clears every
		// option through xuanzhe and then checks it, which keeps the choice exclusive.
		case R.id.img1_MainTab02_permissions:
			if (publicChecked == true) {
				publicChecked = false;
				img1_MainTab02_permissions
						.setImageResource(R.drawable.weixuanzhong);

			} else {
				xuanzhe();// 初始化所有选中状态

				publicChecked = true;
				img1_MainTab02_permissions
						.setImageResource(R.drawable.xuangzhong);

			}

			break;
		case R.id.img2_MainTab02_permissions:
			if (paidChecked == true) {
				paidChecked = false;
				img2_MainTab02_permissions
						.setImageResource(R.drawable.weixuanzhong);

			} else {
				xuanzhe();// 初始化所有选中状态

				paidChecked = true;
				et1_MainTab02.setVisibility(View.VISIBLE);
				img2_MainTab02_permissions
						.setImageResource(R.drawable.xuangzhong);

			}
			break;
		case R.id.img3_MainTab02_permissions:
			if (passwordChecked == true) {
				passwordChecked = false;
				img3_MainTab02_permissions
						.setImageResource(R.drawable.weixuanzhong);
			} else {
				xuanzhe();// 初始化所有选中状态

				passwordChecked = true;
				et2_MainTab02.setVisibility(View.VISIBLE);
				img3_MainTab02_permissions
						.setImageResource(R.drawable.xuangzhong);

			}

			break;
		case R.id.img4_MainTab02_permissions:
			if (memberChecked == true) {
				memberChecked = false;
				img4_MainTab02_permissions
						.setImageResource(R.drawable.weixuanzhong);
			} else {
				xuanzhe();// 初始化所有选中状态

				memberChecked = true;
				et3_MainTab02.setVisibility(View.VISIBLE);
				img4_MainTab02_permissions
						.setImageResource(R.drawable.xuangzhong);

			}

			break;
		// Flags are tested in the order public, paid, password, member, and the first true one
		// decides the result.
		case R.id.tv1_MainTab02:
			if (publicChecked == true) {
				Intent intent = getIntent();
				intent.putExtra("permissions", "a");
				// Public needs no value, so the string "false" fills the value slot.
				intent.putExtra("permissions_s", "false");

				setResult(13, intent);
				finish();
			} else if (paidChecked == true) {
				String zhibofufei = et1_MainTab02.getText().toString();
				if (zhibofufei.length() == 0) {
					Toast.makeText(MainTab02_permissions_s.this, "您还未输入金额，请输入",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					char[] c = zhibofufei.toCharArray();

					// Adds onto the field count rather than a local. Each rejection resets it, so
					// the next attempt counts from zero.
					for (int i = 0; i < c.length; i++) {
						if (("" + c[i]).equals(".")) {
							count++;
						}
					}
					// Rejects a leading "0", a leading or trailing "." and more than one dot. For
					// example, "12.5" passes, while "0.5", ".5", "10." and "1.2.3" are rejected.
					if (("" + c[0]).equals("0") || ("" + c[0]).equals(".")
							|| ("" + c[c.length - 1]).equals(".") || count > 1) {
						Toast.makeText(MainTab02_permissions_s.this,
								"您输入的金额不合理，请从新输入", Toast.LENGTH_SHORT).show();
						et1_MainTab02.setText(null);// 如果内容输入有误，将输入框内的所有内容清掉
						count = 0;
						break;
					} else {
						// Signs are not caught by the character checks. For example, "-5" parses
						// to -5.0 and is rejected by the next check, while "12.5" gives 12.5 and
						// is accepted.
						float data = Float.parseFloat(zhibofufei);

						if (data < 1) {
							Toast.makeText(MainTab02_permissions_s.this,
									"输入金额不能少于1元", Toast.LENGTH_SHORT).show();
							count = 0;
							break;
						} else {
							// The launching intent is reused as the result, with its "permissions"
							// extras overwritten.
							Intent intent = getIntent();
							intent.putExtra("permissions", "b");
							intent.putExtra("permissions_s", zhibofufei);
							editor.putString("et1_MainTab02_zhibofufei", et1_MainTab02.getText()
									.toString());
							editor.commit();
							setResult(13, intent);
							finish();
						}
					}

				}

			} else if (passwordChecked == true) {
				// Any non-empty text is accepted as the password, with no format check.
				String zhibomima = et2_MainTab02.getText().toString();
				if (zhibomima.length() == 0) {
					Toast.makeText(MainTab02_permissions_s.this, "您还未输入密码，请输入",
							Toast.LENGTH_SHORT).show();
					break;
				} else {

					Intent intent = getIntent();
					intent.putExtra("permissions", "c");
					intent.putExtra("permissions_s", zhibomima);
					editor.putString("et2_MainTab02_zhibomima", et2_MainTab02.getText()
							.toString());
					editor.commit();
					setResult(13, intent);
					finish();

				}

			} else if (memberChecked == true) {
				String huiyuan = et3_MainTab02.getText().toString();
				if (huiyuan.length() == 0) {
					Toast.makeText(MainTab02_permissions_s.this, "您还未输入金额，请输入",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// Same dot count, character checks and minimum of 1 as the paid branch,
					// applied to the member amount in et3_MainTab02.
					char[] c = huiyuan.toCharArray();
					for (int i = 0; i < c.length; i++) {
						if (("" + c[i]).equals(".")) {
							count++;
						}
					}
					if (("" + c[0]).equals("0") || ("" + c[0]).equals(".")
							|| ("" + c[c.length - 1]).equals(".") || count > 1) {
						Toast.makeText(MainTab02_permissions_s.this,
								"您输入的金额不合理，请从新输入", Toast.LENGTH_SHORT).show();
						et3_MainTab02.setText(null);// 如果内容输入有误，将输入框内的所有内容清掉
						count = 0;
						break;
					} else {
						float data = Float.parseFloat(huiyuan);
						if (data < 1) {
							Toast.makeText(MainTab02_permissions_s.this,
									"输入金额不能少于1元", Toast.LENGTH_SHORT).show();
							count = 0;
							break;
						} else {
							Intent intent = getIntent();
							intent.putExtra("permissions", "d");
							intent.putExtra("permissions_s", huiyuan);
							editor.putString("et1_MainTab02_zhibofufei", et3_MainTab02.getText()
									.toString());
							editor.commit();
							setResult(13, intent);
							finish();
						}
					}
				}
			}

			break;

		// Cancels the same way as the hardware back key, returning "false" for both extras with
		// result code 13.
		case R.id.fanhui_MainTab02_permissions:
			Intent intent = getIntent();
			intent.putExtra("permissions", "false");
			intent.putExtra("permissions_s", "false");

			setResult(13, intent);
			finish();
			break;
		}

	}

	/**
	 * Resets all four flags and icons to unselected and hides the three inputs with GONE, so they
	 * take no space; their text stays in place. Callers set the new selection after this returns.
	 */
	public void xuanzhe() {
		publicChecked = false;
		paidChecked = false;
		passwordChecked = false;
		memberChecked = false;
		img1_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
		img2_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
		img3_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
		img4_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
		et1_MainTab02.setVisibility(View.GONE);
		et2_MainTab02.setVisibility(View.GONE);
		et3_MainTab02.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, and every key returns false.
		if (keyCode == event.KEYCODE_BACK) {

			Intent intent = getIntent();
			intent.putExtra("permissions", "false");
			intent.putExtra("permissions_s", "false");
			setResult(13, intent);
			finish();
		}
		return false;

	}
}
