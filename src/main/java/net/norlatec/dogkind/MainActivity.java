package net.norlatec.dogkind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {
	int backKeyUse = 0;
	private Handler mHandler;
	private Runnable mRunnable;
	private InterstitialAd interstitial;
	// 배너 ID
	private static final String interstitial_ID = "ca-app-pub-0000000000000000/1111111111";
	// WebView - 배너처리도 함께 함
	private WebView mv;
	// WebView default 사양
	private String encoding = "UTF-8";
	private JavaScriptExtention javaT = new JavaScriptExtention();

	// 사운드플레이용 변수
	private static SoundPool soundPool;
	private static int sound[] = null;

	// 배너 표시 플래그 (1이면 Runnable이 배너를 표시)
	private int javascriptInt = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 소운드풀 초기화
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// Slots 0 and 1 both hold m1, so page numbers 1 to 9 map to m1 to m9 and 0 repeats m1.
		sound = new int[10];
		sound[0] = soundPool.load(this, R.raw.m1, 1);
		sound[1] = soundPool.load(this, R.raw.m1, 1);
		sound[2] = soundPool.load(this, R.raw.m2, 1);
		sound[3] = soundPool.load(this, R.raw.m3, 1);
		sound[4] = soundPool.load(this, R.raw.m4, 1);
		sound[5] = soundPool.load(this, R.raw.m5, 1);
		sound[6] = soundPool.load(this, R.raw.m6, 1);
		sound[7] = soundPool.load(this, R.raw.m7, 1);
		sound[8] = soundPool.load(this, R.raw.m8, 1);
		sound[9] = soundPool.load(this, R.raw.m9, 1);
		// The sounds are queued before super.onCreate. SoundPool.load returns IDs before loading
		// finishes, so an early nPlay may stay silent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Create an ad.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(interstitial_ID);
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		// The page calls ad() from the JavaScript bridge. This Runnable picks up the flag on the
		// main thread and shows the interstitial there.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (javascriptInt == 1) {
					javascriptInt = 0;
					displayInterstitial();
				}
				// The flag is reset only when it is taken, so an ad() call between the check and
				// the reset is not lost. The start value of 1000 never triggers one.
				mHandler.postDelayed(mRunnable, 300);
			}
		};

		mHandler = new Handler();

		// The first check runs after 1000 ms, then every 300 ms, because run() reposts itself.
		mHandler.postDelayed(mRunnable, 1000);

		setLayout();

		/**
		 * webview 웹뷰에 대한 사항
		 */
		mv.setWebChromeClient(new WebChromeClient() {
			// Returning true means the WebView shows no alert of its own. The script stays paused
			// until result.confirm() is called.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(view.getContext())
						.setTitle("alert")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(true).create().show();

				// 항상 true를 return 해야함...
				return true;
			}
		});

		mv.setVerticalScrollBarEnabled(false);
		mv.setHorizontalScrollBarEnabled(false);
		mv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 로컬스토리지
		mv.getSettings().setDomStorageEnabled(true);
		// 자바스크립트 사용유무설정
		mv.getSettings().setJavaScriptEnabled(true);
		mv.loadUrl("file:///android_asset/www/index.html");
		

		// 자바스크립트와 연동하기 위해 웹뷰역시 이러한 사용을 해야한다.
		// 물론 연동 interface 의 이름은 동일하게.
		mv.addJavascriptInterface(new JavaScriptExtention(), "android");
	}

	/*
	 * 자바스크립트 연동용 클래스.
	 */
	public final class JavaScriptExtention {
		JavaScriptExtention() {
		}

		// 네이티브 back key push
		public void backout() {
			runOnUiThread(new Runnable() {
				public void run() {
					exit();
				}
			});
		}

		// 배너 표시 요청. Runable 쓰레드가 자동으로 처리 함.
		public void ad() {
			javascriptInt = 1;
		}

		// 사운드 (딩동댕)
		public void nPlay(String arg) {
			// arg must be a decimal string from 0 to 9. Other text throws NumberFormatException,
			// and other numbers go out of the array's range.
			int num = Integer.parseInt(arg);
			soundPool.play(sound[num], 1, 1, 0, 0, 1);
		}

		public void nativeprompt(final String arg) {
			// The bridge runs on a thread of its own; the dialog is built on the main thread.
			runOnUiThread(new Runnable() {
			public void run() {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					MainActivity.this);

			alert.setTitle("Only Number");
			alert.setIcon(R.drawable.ic_launcher);

			final EditText editText = new EditText(MainActivity.this);
			// 200자 제한
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					200) });
			editText.requestFocus();
			// 숫자와 텍스트용
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_CLASS_TEXT);
			ViewGroup.LayoutParams editTextLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			editText.setLayoutParams(editTextLayoutParams);

			LinearLayout layout = new LinearLayout(MainActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);

			layout.addView(editText);
			alert.setView(layout);

			alert.setPositiveButton("SEND",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Editable value = editText.getText();
							// 자바스크립트 문자열 안에 넣기 위해 따옴표와 역슬래시 이스케이프
							String safeValue = value.toString()
									.replace("\\", "\\\\").replace("'", "\\'");
							// arg goes back unchanged, so the page can match the answer to its
							// request.
							mv.loadUrl("javascript:reprompt('" + arg + "', '"
									+ safeValue + "')");
						}
					});

			alert.setNegativeButton("CLOSE",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});

			AlertDialog dialog = alert.show();
			// Opens the soft keyboard together with the dialog.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
			});
		}
	}

	// 종료 창 띄우기
	// KEY_BACK
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The page's exit() decides what the back key does, usually by calling backout().
			// Returning true stops the default back handling from closing the activity.
			mv.loadUrl("javascript:exit();");
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	// 네이티브 종료 처리
	public void exit() {
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

		alert.setTitle(getText(R.string.app_name));
		alert.setMessage("Exit?");

		// 확인 버튼 설정
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		alert.setNeutralButton("Share",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						nshare();
					}
				});

		// 취소 버튼 설정
		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		// 메시지 출력
		alert.show();
	}

	// 네이티브 공유하기 처리
	public void nshare() {
		// 공유하기 소스
		String strShare = "'" + getText(R.string.app_name)
				+ "' PlayStore Download\nhttps://play.google.com/store/apps/details?id="
				+ getPackageName();

		Intent intent = new Intent(Intent.ACTION_SEND);
		// text/html is set as the type, but the extras carry plain text.
		intent.setType("text/html");
		// 큰제목
		intent.putExtra(Intent.EXTRA_EMAIL, "");
		intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
		// 내용(어플링크 포함)
		intent.putExtra(Intent.EXTRA_TEXT, strShare);
		startActivity(Intent.createChooser(intent,
				"Share " + getText(R.string.app_name)));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's resources once the activity is being destroyed.
		mv.destroy();
		mHandler.removeCallbacks(mRunnable);
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 레이아웃 처리
	 */
	private void setLayout() {
		mv = findViewById(R.id.webview);
	}

	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			// A shown interstitial can't be shown again, so the next one is loaded.
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

}
