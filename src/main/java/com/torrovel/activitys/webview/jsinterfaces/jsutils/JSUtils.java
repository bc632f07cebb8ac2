/*
 * Contact helpers for web page calls. Each permission-gated operation asks the activity through
 * requestPermiss, does its work in onGranted and reports one string through CallBack; Denied
 * reports a fixed fallback when permission is refused. getID finds a contact id by phone number
 * and is reused to report the results of both add and delete. addTelSystemActivity needs no
 * permission; it starts the system insert screen for a result under ADD_TEL_REQUEST.
 */
package com.torrovel.activitys.webview.jsinterfaces.jsutils;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.allavex.baseinterface.IBaseActivity;
import com.permission.AcpListener;
import com.torrovel.activitys.webview.jsinterfaces.beans.PhonSaveJson;
import com.ui.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统 联系人 (ContactsContract) 的 读写, 结果 以 字符串 回调 给 页面
 */
public class JSUtils {
	/** addTelSystemActivity 打开 系统 新建 联系人 界面 的 requestCode (JSFunction.onActivityResult 处理) */
	public static final int ADD_TEL_REQUEST = 10003;

	public interface CallBack {
		/**
		 * Results are always strings: ids as decimal text, and "-1" or "" when nothing was found
		 * or done.
		 */
		void call(String result);
	}

	/** 列出 联系人 让 用户 选 一个, 回调 它的 号码 (取消 或 没有 权限: "") */
	public static void getPhoneNumber(IBaseActivity iba, CallBack callBack) {
		// The fallback "" means a refused permission looks the same as a cancelled pick.
		iba.requestPermiss(new String[]{Manifest.permission.READ_CONTACTS}, new Denied(callBack, "") {
			@Override
			public void onGranted() {
				// The IBaseActivity passed in must also be a Context, or this cast fails.
				Context ctx = (Context) iba;
				List<String> items = new ArrayList<>();
				List<String> numbers = new ArrayList<>();
				// Reads phone rows sorted by display name, so a contact with several numbers is
				// listed once per number.
				Cursor c = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
						null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				if (c != null) {
					while (c.moveToNext()) {
						// Both lists grow together, so a dialog position picks the matching
						// number.
						items.add(c.getString(0) + "  " + c.getString(1));
						numbers.add(c.getString(1));
					}
					c.close();
				}
				if (numbers.isEmpty()) {
					iba.toast("没有联系人");
					callBack.call("");
					return;
				}
				// Choosing a row reports its number; the cancel button reports "".
				new SuperDialog.Builder(ctx).setItems(items.toArray(new String[0]), position -> callBack.call(numbers.get(position)))
						.setNegativeButton("取消", v -> callBack.call("")).build();
			}
		});
	}

	/** 号码 所属 联系人 的 id, 没有: -1 */
	public static long getID(Context context, String number) {
		long id = -1;
		if (TextUtils.isEmpty(number)) return id;
		// The number is URI-encoded and matched by the provider's phone lookup; only the first
		// matching contact's id is used.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		// Try-with-resources closes the cursor and also accepts a null cursor; any exception
		// leaves the id at -1.
		try (Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
			if (c != null && c.moveToFirst()) id = c.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/** 添加 联系人, 回调 它的 id (失败: "-1") */
	public static void AddContact(IBaseActivity iba, String name, String number, CallBack callBack) {
		iba.requestPermiss(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new Denied(callBack, "-1") {
			@Override
			public void onGranted() {
				Context ctx = (Context) iba;
				ArrayList<ContentProviderOperation> ops = new ArrayList<>();
				// The first operation creates a raw contact with no account. The next two use the
				// back reference to operation 0, so the name and the mobile number attach to that
				// new raw contact.
				ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
				// A failed batch is only printed. The reported id still comes from getID, which
				// gives -1 unless some contact already has this number.
				try {
					ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.call(String.valueOf(getID(ctx, number)));
			}
		});
	}

	/** 删除 号码 所属 的 联系人, 回调 删除的 id (没有: "-1") */
	public static void delTel(IBaseActivity iba, String number, CallBack callBack) {
		iba.requestPermiss(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new Denied(callBack, "-1") {
			@Override
			public void onGranted() {
				Context ctx = (Context) iba;
				// Every raw contact of the found contact is deleted; the callback gets that id, or
				// -1 when none matched.
				long id = getID(ctx, number);
				if (id != -1) {
					ctx.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
							ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(id)});
				}
				callBack.call(String.valueOf(id));
			}
		});
	}

	/** 打开 系统 的 新建 联系人 界面 (填好 名字 和 号码), 返回 要 保存 的 号码 */
	public static String addTelSystemActivity(IBaseActivity iba, PhonSaveJson jso) {
		Intent it = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		it.putExtra(ContactsContract.Intents.Insert.NAME, jso.name);
		it.putExtra(ContactsContract.Intents.Insert.PHONE, jso.phone);
		// Returns the number at once, before the user has saved anything on the system screen.
		iba.toActivityResult(ADD_TEL_REQUEST, 0, it);
		return jso.phone;
	}

	/** 没有 权限 时 回调 默认值 */
	private static abstract class Denied implements AcpListener {
		private final CallBack callBack;
		private final String result;

		Denied(CallBack callBack, String result) {
			this.callBack = callBack;
			this.result = result;
		}

		/**
		 * Only the refusal path lives here; each caller's subclass supplies onGranted.
		 */
		@Override
		public void onDenied(List<String> permissions) {
			callBack.call(result);
		}
	}
}
