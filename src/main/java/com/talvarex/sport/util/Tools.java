/*
 * Shared helpers for the app's screens: grouping parallel string lists into arrays, checking phone
 * numbers, passwords and e-mail addresses, sending JSON GET requests, and building fallback
 * stadium data. The three httpSend methods share one static AsyncHttpClient and first check for an
 * active network, showing a toast instead of sending when there is none. One static ProgressDialog
 * is shared: showProgressDialog opens it only when none is open and closeProgressDialog dismisses
 * and clears it, so the dialog variants pair an onStart show with an onFinish close. Results reach
 * the caller's HttpCallBack as a JSONObject on success or null on failure.
 */
package com.talvarex.sport.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talvarex.sport.bean.AllStadium;
import com.talvarex.sport.view.HttpCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class Tools {
	/**
	 * Only one dialog exists at a time, and it keeps the Context given to showProgressDialog until
	 * closeProgressDialog clears it.
	 */
	private static ProgressDialog progressDialog = null;
	/**
	 * Public and static, so any caller can submit work to these five threads.
	 */
	public static ExecutorService executorService = Executors
			.newFixedThreadPool(5);
	/**
	 * 0 and 8443 are passed as the HTTP and HTTPS ports; this one client serves every request sent
	 * from this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(false, 0, 8443);
	static {
		// 180 * 1000 ms is three minutes, set once when the class loads and applied to every
		// request on the shared client.
		client.setTimeout(180 * 1000);
	}

	/**
	 * Groups prices by type: row i holds, in list order, every sportPriceList entry whose
	 * sportNameList entry at the same index equals generalsTypes[i] after trimming. E.g. types [A,
	 * B], names [A, B, A], prices [10, 20, 30] give [[10, 30], [20]].
	 */
	public static String[][] dataClassify(String[] generalsTypes,
			ArrayList<String> sportNameList, ArrayList<String> sportPriceList) {
		String[][] sportPrice = null;
		// An empty price list yields null rather than rows of empty arrays, so callers must check
		// for null.
		if (sportPriceList.size() == 0) {
			return null;
		}
		ArrayList<String> sportPriceString = new ArrayList<String>();
		sportPrice = new String[generalsTypes.length][];

		for (int i = 0; i < generalsTypes.length; i++) {
			String generalsType = generalsTypes[i].trim();

			// Prices are read at the name's index j, so sportPriceList must be at least as long as
			// sportNameList or get(j) throws.
			for (int j = 0; j < sportNameList.size(); j++) {
				if (generalsType.equals(sportNameList.get(j).trim())) {
					sportPriceString.add(sportPriceList.get(j).trim());
				}

			}
			// A type with no matching name still gets a zero-length row, never a null one.
			sportPrice[i] = new String[sportPriceString.size()];
			if (sportPriceString == null || sportPriceString.isEmpty()) {
				continue;
			}
			for (int y = 0; y < sportPriceString.size(); y++) {

				sportPrice[i][y] = sportPriceString.get(y).trim();

			}
			// The buffer is reused across types; clearing it here keeps one type's prices out of
			// the next row.
			sportPriceString.clear();

		}

		return sportPrice;
	}

	/**
	 * Splits each sportfield string on commas into its own row, e.g. ["a,b", "c"] gives [["a",
	 * "b"], ["c"]]; stadiumName is not read.
	 */
	public static String[][] dataClassify(ArrayList<String> stadiumName,
			ArrayList<String> sportfield) {
		String[][] sportfieldArry = null;

		sportfieldArry = new String[sportfield.size()][];
		// An exception, such as a null element, ends the loop; rows not yet filled stay null and
		// the partial array is still returned.
		try {
			for (int i = 0; i < sportfield.size(); i++) {
				sportfieldArry[i] = new String[sportfield.get(i).length()];
				sportfieldArry[i] = sportfield.get(i).split(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sportfieldArry;

	}

	/**
	 * Copies the list into a new array of the same length and order.
	 */
	public static String[] dataClassify(ArrayList<String> stadiumName) {
		String[] sportfieldArry = null;

		sportfieldArry = new String[stadiumName.size()];
		for (int i = 0; i < stadiumName.size(); i++) {
			sportfieldArry[i] = stadiumName.get(i);
		}

		return sportfieldArry;
	}

	/**
	 * String.matches requires the whole string to fit, so only exactly 11 digits pass; a null
	 * argument throws NullPointerException.
	 */
	public static boolean isMobileNO(String mobiles) {

		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		return mobiles.matches(telRegex);

	}

	/*
	 * 判断密码
	 */
	public static boolean isPassword(String value) {
		// Accepts 6 to 20 ASCII letters or digits only: "abc123" passes, while "abc12" (five
		// characters) and "abc 123" fail.
		Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,20}$");
		Matcher m = p.matcher(value);
		return m.matches();
	}

	/**
	 * Maps each comma-separated entry of perId to its position in stadiumName, keeping input
	 * order; an entry not in the list gives -1 and a duplicate name gives its first index. E.g.
	 * perId "b,x" with stadiumName [a, b] gives [1, -1]. Entries are not trimmed, so "a, b" looks
	 * up " b".
	 */
	public static ArrayList<Integer> getId(String perId,
			ArrayList<String> stadiumName) {

		ArrayList<String> perIdList = new ArrayList<String>();
		ArrayList<Integer> sortId = new ArrayList<Integer>();
		String[] arrPerId = perId.split(",");
		for (String li : arrPerId) {
			if (li != null) {
				perIdList.add(li);
			}
		}
		for (int i = 0; i < perIdList.size(); i++) {

			int stadiumItem = stadiumName.indexOf(perIdList.get(i));
			sortId.add(stadiumItem);

		}
		return sortId;
	}

	public static boolean isEmail(String value) {
		Pattern p = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
		Matcher m = p.matcher(value);
		return m.matches();
	}

	/**
	 * Reverses ArrayList.toString: "[1, 2, 3]" gives ["1", "2", "3"]. Every space is removed,
	 * including spaces inside items, and "[]" gives a one-item list holding "".
	 */
	public static ArrayList<String> getList(String list) {
		ArrayList<String> listString = new ArrayList<String>();
		list = list.replace("[", "");
		list = list.replace("]", "");
		list = list.replace(" ", "");
		String[] perIdArr = list.split(",");
		for (String perId : perIdArr) {
			listString.add(perId);
		}
		return listString;
	}

	/**
	 * Sends a GET with no dialog; the request runs asynchronously and this method returns at once.
	 */
	public static void httpSend(final Context context, final String urlString,
			final HttpCallBack call) {

		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that is checked before
		// isAvailable.
		if (info != null && info.isAvailable()) {
			client.get(urlString, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
					super.onFailure(statusCode, headers, res, t);
					// A failure whose body is null never reaches call, so in that case the caller
					// gets no callback at all.
					if (res != null) {
						call.doCall(null);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// call is reached only through these two overrides: null from onFailure, or a
					// parsed JSONObject here.
					if (response != null) {
						call.doCall(response);
					}
				}

			});
		} else {
			Toast.makeText(context, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same request and callback rules as httpSend, plus a blocking progress dialog for the life of
	 * the request.
	 */
	public static void httpSendShowDialog(final Context context,
			final String urlString, final HttpCallBack call) {

		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			try {
				client.get(urlString,
						new JsonHttpResponseHandler() {

							@Override
							public void onStart() {
								// If a dialog is already open this adds nothing, and the first
								// overlapping request to finish closes the shared dialog for all
								// of them.
								showProgressDialog(context, "请等待", "加载中");
								super.onStart();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
								super.onFailure(statusCode, headers, res, t);
								if (res != null) {
									call.doCall(null);
								}
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								if (response != null) {
									call.doCall(response);
								}
							}

							@Override
							public void onFinish() {
								// onFinish runs after either outcome, so the dialog closes on
								// success and on failure alike.
								closeProgressDialog();
								super.onFinish();
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Like httpSendShowDialog, but progess picks the dialog text, or no dialog at all.
	 */
	public static void httpSendEmail(final Context context,
			final String urlString, final int progess, final HttpCallBack call) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			client.get(urlString, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					// progess 0 selects the password message and Const.VERIFICATION_CODE the
					// verification-code message; any other value shows no dialog.
					if (progess == 0) {
						showProgressDialog(context, "请耐心等待，密码正在发往您注册的邮箱中", "提示");
					} else if (progess == Const.VERIFICATION_CODE) {

						showProgressDialog(context, "请耐心等待，验证码发往您将注册的邮箱中", "提示");

					}
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
					super.onFailure(statusCode, headers, res, t);
					if (res != null) {
						call.doCall(null);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response != null) {
						call.doCall(response);
					}
				}

				@Override
				public void onFinish() {
					// Closes only for the two codes that opened a dialog in onStart; for other
					// values a dialog opened elsewhere stays open.
					if (progess == 0) {
						closeProgressDialog();
					} else if (progess == Const.VERIFICATION_CODE) {
						closeProgressDialog();
					}

					super.onFinish();
				}

			});
		} else {
			Toast.makeText(context, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 显示ProgressDialog
	 */
	public static void showProgressDialog(Context context, String msg,
			String tip) {
		// When a dialog is already showing, the new msg and tip are ignored.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			// Neither the back key nor an outside tap dismisses it, so within this class only
			// closeProgressDialog removes it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(msg);
			progressDialog.setTitle(tip);
			progressDialog.show();
		}
	}

	/*
	 * 关闭ProgressDialog
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			// Clearing the field lets the next showProgressDialog build a new dialog with a new
			// Context.
			progressDialog = null;
			System.gc();
		}
	}

    /**
     * Builds fixed stadium data without any request: the first bean gets ten courts named with
     * letters A through J, the second sixteen courts named with K through Z.
     */
    public static AllStadium getDefaultStadiumData() {
        AllStadium mAllStadium = new AllStadium();
        List<AllStadium.StadiumBean> stadiumBeanArrayList = new ArrayList<AllStadium.StadiumBean>();
        List<AllStadium.StadiumBean> stadiumBeanArrayList1 = new ArrayList<AllStadium.StadiumBean>();

        AllStadium.StadiumBean mStadiumBean = new AllStadium.StadiumBean();
        AllStadium.StadiumBean mStadiumBean1 = new AllStadium.StadiumBean();

        mStadiumBean.setSchoolstadium("翱翔体育馆");
        mStadiumBean1.setSchoolstadium("阳光体育馆");

        List<AllStadium.Stadium> stadiumList = new ArrayList<AllStadium.Stadium>();
        List<AllStadium.Stadium> stadiumList1 = new ArrayList<AllStadium.Stadium>();

        AllStadium.Stadium Stadium = new AllStadium.Stadium();
        Stadium.setCourtName("A区域");
        stadiumList.add(Stadium);

        AllStadium.Stadium Stadium2 = new AllStadium.Stadium();
        Stadium2.setCourtName("B区域");
        stadiumList.add(Stadium2);

        AllStadium.Stadium Stadium3 = new AllStadium.Stadium();
        Stadium3.setCourtName("C区域");
        stadiumList.add(Stadium3);

        AllStadium.Stadium Stadium4 = new AllStadium.Stadium();
        Stadium4.setCourtName("D区域");
        stadiumList.add(Stadium4);

        AllStadium.Stadium Stadium5 = new AllStadium.Stadium();
        Stadium5.setCourtName("E区域");
        stadiumList.add(Stadium5);

        AllStadium.Stadium Stadium6 = new AllStadium.Stadium();
        Stadium6.setCourtName("F区域");
        stadiumList.add(Stadium6);

        AllStadium.Stadium Stadium7 = new AllStadium.Stadium();
        Stadium7.setCourtName("G区域");
        stadiumList.add(Stadium7);

        AllStadium.Stadium Stadium8 = new AllStadium.Stadium();
        Stadium8.setCourtName("H区域");
        stadiumList.add(Stadium8);

        AllStadium.Stadium Stadium9 = new AllStadium.Stadium();
        Stadium9.setCourtName("I区域");
        stadiumList.add(Stadium9);

        AllStadium.Stadium Stadium10 = new AllStadium.Stadium();
        Stadium10.setCourtName("J区域");
        stadiumList.add(Stadium10);

        AllStadium.Stadium Stadium11 = new AllStadium.Stadium();
        Stadium11.setCourtName("K区域");
        stadiumList1.add(Stadium11);

        AllStadium.Stadium Stadium21 = new AllStadium.Stadium();
        Stadium21.setCourtName("L区域");
        stadiumList1.add(Stadium21);

        AllStadium.Stadium Stadium31 = new AllStadium.Stadium();
        Stadium31.setCourtName("M区域");
        stadiumList1.add(Stadium31);

        AllStadium.Stadium Stadium41 = new AllStadium.Stadium();
        Stadium41.setCourtName("N区域");
        stadiumList1.add(Stadium41);

        AllStadium.Stadium Stadium51 = new AllStadium.Stadium();
        Stadium51.setCourtName("O区域");
        stadiumList1.add(Stadium51);

        AllStadium.Stadium Stadium61 = new AllStadium.Stadium();
        Stadium61.setCourtName("P区域");
        stadiumList1.add(Stadium61);

        AllStadium.Stadium Stadium71 = new AllStadium.Stadium();
        Stadium71.setCourtName("Q区域");
        stadiumList1.add(Stadium71);

        AllStadium.Stadium Stadium81 = new AllStadium.Stadium();
        Stadium81.setCourtName("R区域");
        stadiumList1.add(Stadium81);

        AllStadium.Stadium Stadium91 = new AllStadium.Stadium();
        Stadium91.setCourtName("S区域");
        stadiumList1.add(Stadium91);

        AllStadium.Stadium Stadium101 = new AllStadium.Stadium();
        Stadium101.setCourtName("T区域");
        stadiumList1.add(Stadium101);

        AllStadium.Stadium Stadium102 = new AllStadium.Stadium();
        Stadium102.setCourtName("U区域");
        stadiumList1.add(Stadium102);

        AllStadium.Stadium Stadium103 = new AllStadium.Stadium();
        Stadium103.setCourtName("V区域");
        stadiumList1.add(Stadium103);

        AllStadium.Stadium Stadium104 = new AllStadium.Stadium();
        Stadium104.setCourtName("W区域");
        stadiumList1.add(Stadium104);

        AllStadium.Stadium Stadium105 = new AllStadium.Stadium();
        Stadium105.setCourtName("X区域");
        stadiumList1.add(Stadium105);

        AllStadium.Stadium Stadium106 = new AllStadium.Stadium();
        Stadium106.setCourtName("Y区域");
        stadiumList1.add(Stadium106);

        AllStadium.Stadium Stadium107 = new AllStadium.Stadium();
        Stadium107.setCourtName("Z区域");
        stadiumList1.add(Stadium107);

        mStadiumBean.setStadiums(stadiumList);
        mStadiumBean1.setStadiums(stadiumList1);

        stadiumBeanArrayList.add(mStadiumBean);
        stadiumBeanArrayList1.add(mStadiumBean1);

        // Appending the second list keeps the order: the A–J stadium first, then the K–Z one.
        stadiumBeanArrayList.addAll(stadiumBeanArrayList1);
        mAllStadium.setStadium(stadiumBeanArrayList);
        return mAllStadium;
    }
}
