/*
 * A fragment that shows one category's items as a paged list, with a tappable banner ad above it.
 * onCreateView builds the views and calls loadList, which takes mLockListView, advances mPage and
 * maps the tab's cate value to a getList call. getList runs one Sp_Clist request on a new thread
 * that fills adapter_main and adDTO, then updates the views on the UI thread and releases the
 * lock. onScroll calls loadList again near the end of the list. Taps open links directly or
 * resolve them through a WebView with a 15-second timeout, and long presses toggle favourites
 * stored through FavManager.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.jaltavo.kasple.net.Adlog;
import com.jaltavo.kasple.net.KaspleAdDTO;
import com.jaltavo.kasple.net.KaspleListDTO;
import com.jaltavo.kasple.net.Listlog;
import com.jaltavo.kasple.net.Sp_Clist;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab page that lists items for one category, taken from MainActivity.tabList at the index in
 * "position". Pages are fetched on a background thread, and mLockListView keeps one fetch in
 * flight at a time for the current view.
 */
public class SuperAwesomeCardFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    /**
     * Bundle key for the tab index; newInstance writes it and onCreate reads it back into
     * position.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Set in onPause so that onResume refreshes favourite flags only when returning from a pause,
     * not on the first resume after creation.
     */
    private boolean isPause = false;
    /**
     * Index into MainActivity.tabList; loadList and onScroll read the tab's cate value through it.
     */
    private int position = 0;
    /**
     * Number of the last requested page. A value of 1 selects the first-page behaviour in getList:
     * full-screen progress bar instead of the dialog, empty or error text, and banner setup.
     */
    private int mPage = 0;
    /**
     * Largest totalItemCount for which a next page has been requested. For example, once 20 rows
     * trigger a fetch, saveCount is 20; if that page adds no rows, the total stays 20 and onScroll
     * does not ask again.
     */
    private int saveCount = 0;
    /**
     * True while a fetch is in flight; loadList does nothing while it is set.
     */
    private boolean mLockListView = false;
    private ListView listview_main = null;
    private TextView textview_main = null;
    private TextView textview_sub = null;
    private ProgressBar prog_main = null;
    /**
     * Its listItemArray is filled by the Sp_Clist calls on the worker thread and read here on the
     * UI thread.
     */
    private OfferWallListLayoutAdapter adapter_main = null;
    /**
     * Banner data filled by the same Sp_Clist call as the list; a seq of 0 means no banner, which
     * both the click handler and getList check.
     */
    private KaspleAdDTO adDTO = new KaspleAdDTO();
    private NetworkImageView kasple_banner = null;
    /**
     * Non-cancelable loading dialog, rebuilt in each onCreateView. It is used for pages after the
     * first and for KakaoStory detail lookups.
     */
    public ProgressDialog _mProgressDialog = null;
    /**
     * Created on the first detail lookup and reused afterwards. It is never added to the layout,
     * so it only follows redirects.
     */
    private WebView wView = null;
    private boolean isLoad = false;
    /**
     * Timeout for the pending detail lookup. wTimer() releases any earlier one before it creates a
     * new one.
     */
    private Timer wTimer = null;

    /**
     * The position is stored in the arguments rather than a field so that it survives when the
     * system recreates the fragment; onCreate reads it back.
     */
    public static SuperAwesomeCardFragment newInstance(final int position) {
        final SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        final Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        // On a return from a pause, reload re-marks every row's favourite state from the stored
        // list.
        super.onResume();
        if (isPause) {
            reload();
        }
        isPause = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the arguments that newInstance sets; getArguments() returns null if the
        // fragment was built without them.
        position = getArguments().getInt(ARG_POSITION);
    }

    /**
     * A pending detail lookup would reach a screen that is gone, so its timeout and redirect are
     * dropped, and the loading dialog closes while its window is still there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wTimerRelease();
        isLoad = false;
        dismissLoading();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // The dialog is bound to the activity of the view being built, so each rebuild gets a new
        // one.
        _mProgressDialog = new ProgressDialog(getActivity());
        _mProgressDialog.setMessage(getActivity().getResources().getString(
                R.string.loading));
        _mProgressDialog.setCancelable(false);
        final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_frag, container, false);
        listview_main = (ListView) ll.findViewById(R.id.listview_main);
        listview_main.setOnScrollListener(this);
        // Until the first page arrives, the list is hidden and the "no more info" text shows.
        // getList for page 1 then swaps the text for the progress bar.
        listview_main.setVisibility(View.GONE);
        textview_main = (TextView) ll.findViewById(R.id.textview_main);
        textview_main.setVisibility(View.VISIBLE);
        textview_main.setText(R.string.no_more_info);
        textview_sub = (TextView) ll.findViewById(R.id.textview_sub);
        textview_sub.setVisibility(View.GONE);
        textview_sub.setText(R.string.no_more_info);
        prog_main = (ProgressBar) ll.findViewById(R.id.prog_main);
        prog_main.setVisibility(View.GONE);
        adapter_main = new OfferWallListLayoutAdapter(getActivity());
        listview_main.setOnItemClickListener(this);
        listview_main.setOnItemLongClickListener(this);
        listview_main.setAdapter(adapter_main);
        listview_main.setSelector(R.layout.selector);
        listview_main.setVerticalScrollBarEnabled(false);
        listview_main.setDivider(null);
        listview_main.setFadingEdgeLength(0);

        // A transparent cache color hint keeps the list background transparent while it scrolls.
        listview_main.setCacheColorHint(Color.TRANSPARENT);

        adapter_main.notifyDataSetChanged();

        kasple_banner = (NetworkImageView) ll.findViewById(R.id.kasple_banner);
        kasple_banner.setDefaultImageResId(R.drawable.banner_load);
        kasple_banner.setErrorImageResId(R.drawable.banner_load);
        // With a null URL the default image stays until getList sets the banner URL from adDTO on
        // page 1.
        kasple_banner.setImageUrl(null, null);
        kasple_banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A click acts only after a banner has loaded, which means a non-zero seq and a
                // non-empty click URL. move then picks the action: 0 opens the URL, 1 opens it if
                // KakaoStory is installed, 2 opens a store page, and 3 resolves a KakaoStory
                // detail link through kakaoDetail.
                if (adDTO != null && adDTO.getSeq() != 0
                        && adDTO.getClick_url() != null
                        && adDTO.getClick_url().length() > 0) {
                    if (adDTO.getMove() == 0) { // 일반인터넷
                        // The click is logged before leaving the app. For moves 1 and 3 it is
                        // logged only when the package exists, so clicks that only lead to the
                        // install dialog are not logged.
                        Adlog.AdlogSend(getActivity(), "" + adDTO.getSeq());

                        final Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(adDTO
                                        .getClick_url()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    } else if (adDTO.getMove() == 1) { // 카카오스토리
                        if (Utils.existPackageName(getActivity(),
                                "com.kakao.story")) {
                            Adlog.AdlogSend(getActivity(), "" + adDTO.getSeq());
                            final Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(adDTO
                                            .getClick_url()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(intent);
                        } else {
                            // When KakaoStory is missing, this dialog offers to open its store
                            // page instead.
                            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(
                                    getActivity());
                            alt_bld.setMessage(
                                    "카카오스토리가 설치되어 있지 않습니다.\n설치하러 가시겠습니까?")
                                    .setPositiveButton(R.string.move,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    Utils.linkAndroidMarketNewTask(
                                                            getActivity(),
                                                            "com.kakao.story",
                                                            false);

                                                }
                                            })
                                    .setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            final AlertDialog alert = alt_bld.create();
                            alert.show();
                        }
                    } else if (adDTO.getMove() == 2) { // 플레이스토어
                        Adlog.AdlogSend(getActivity(), "" + adDTO.getSeq());
                        // Here the click URL is passed where the install dialogs pass the
                        // KakaoStory package name.
                        Utils.linkAndroidMarketNewTask(
                                getActivity(),
                                adDTO
                                        .getClick_url(), false);
                    } else if (adDTO.getMove() == 3) { // 카카오스토리 상세
                        if (Utils.existPackageName(getActivity(),
                                "com.kakao.story")) {
                            Adlog.AdlogSend(getActivity(), "" + adDTO.getSeq());
                            // The dialog stays up until the redirect is handled, the 15-second
                            // timer fires or the fragment is destroyed.
                            showLoading();
                            kakaoDetail(adDTO.getClick_url());
                        } else {
                            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(
                                    getActivity());
                            alt_bld.setMessage(
                                    "카카오스토리가 설치되어 있지 않습니다.\n설치하러 가시겠습니까?")
                                    .setPositiveButton(R.string.move,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    Utils.linkAndroidMarketNewTask(
                                                            getActivity(),
                                                            "com.kakao.story",
                                                            false);

                                                }
                                            })
                                    .setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            final AlertDialog alert = alt_bld.create();
                            alert.show();
                        }
                    }
                }
            }
        });
        // Both counters and the lock are reset because the view can be rebuilt while the fragment
        // instance is kept, even while an earlier fetch is still out. The first loadList must see
        // mPage become 1 to get the full-screen first-page state.
        saveCount = 0;
        mPage = 0;
        mLockListView = false;
        // This starts the first page; mPage becomes 1 inside loadList.
        loadList();
        return ll;
    }

    /**
     * Takes the lock, then increments mPage before dispatching, so the page number is already
     * advanced when getList reads it. Categories 1 to 18 pass cate and the page unchanged.
     * Category 0 also sets the recom flag, 1000 sets anew and 2000 sets rank, each with cate 0.
     * Category 3000 is a plain cate-0 fetch. For example, a tab with cate 1000 calls getList(0,
     * mPage, 0, 1, 0), and that runs excuteAnew.
     */
    private void loadList() {
        if (!mLockListView) {
            mLockListView = true;
            mPage++;
            switch (MainActivity.tabList.get(position).cate) {
                case 0: // 추천 데이터
                    getList(0, mPage, 1, 0, 0);
                    break;
                case 1:
                    getList(1, mPage, 0, 0, 0);
                    break;
                case 2:
                    getList(2, mPage, 0, 0, 0);
                    break;
                case 3:
                    getList(3, mPage, 0, 0, 0);
                    break;
                case 4:
                    getList(4, mPage, 0, 0, 0);
                    break;
                case 5:
                    getList(5, mPage, 0, 0, 0);
                    break;
                case 6:
                    getList(6, mPage, 0, 0, 0);
                    break;
                case 7:
                    getList(7, mPage, 0, 0, 0);
                    break;
                case 8:
                    getList(8, mPage, 0, 0, 0);
                    break;
                case 9:
                    getList(9, mPage, 0, 0, 0);
                    break;
                case 10:
                    getList(10, mPage, 0, 0, 0);
                    break;
                case 11:
                    getList(11, mPage, 0, 0, 0);
                    break;
                case 12:
                    getList(12, mPage, 0, 0, 0);
                    break;
                case 13:
                    getList(13, mPage, 0, 0, 0);
                    break;
                case 14:
                    getList(14, mPage, 0, 0, 0);
                    break;
                case 15:
                    getList(15, mPage, 0, 0, 0);
                    break;
                case 16:
                    getList(16, mPage, 0, 0, 0);
                    break;
                case 17:
                    getList(17, mPage, 0, 0, 0);
                    break;
                case 18:
                    getList(18, mPage, 0, 0, 0);
                    break;
                case 1000: // NEW데이터
                    getList(0, mPage, 0, 1, 0);
                    break;
                case 2000: // 랭킹데이터
                    getList(0, mPage, 0, 0, 1);
                    break;
                case 3000:
                    getList(0, mPage, 0, 0, 0);
                    break;
            }
        }
    }

    private void kakaoDetail(final String url) {
        if (wView == null) {
            wView = new WebView(getActivity());
            final WebSettings settings = wView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The client is attached once with the WebView; every later lookup reuses it and
            // relies on isLoad to tell whether a redirect is expected.
            wView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    boolean flag = false;
                    if (isLoad) {
                        if (url.startsWith("intent://")) {
                            // The timer is cancelled and isLoad cleared first, so that the timeout
                            // cannot also fire for this lookup and later redirects are ignored.
                            wTimerRelease();
                            isLoad = false;
                            try {
                                final String formattedString = URLDecoder.decode(url, "UTF-8");
                                final String[] strings = formattedString.substring(9).split(";");
                                // If the split leaves no parts, no activity starts, but the dialog
                                // still closes.
                                if (strings.length > 0) {
                                    String movePage = strings[0].replace("#Intent", "");
                                    movePage = "kakaostory://" + movePage;
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(movePage));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getActivity().startActivity(intent);
                                }
                                dismissLoading();
                            } catch (Exception e) {
                                Log.e("example", "failed to decode source", e);
                                dismissLoading();
                            }
                            flag = true;
                        }
                    }
                    return flag;
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // The lookup finishes on the redirect, not on page load, so nothing extra
                    // happens here.
                    super.onPageFinished(view, url);
                }
            });
        }
        // isLoad is set before loading so the redirect from this load is accepted. A second lookup
        // before the first resolves reuses the WebView and replaces the timer.
        isLoad = true;
        wView.loadUrl(url);
        wTimer();
    }

    /**
     * Schedules a single task after 15000 ms. If the lookup is still pending, the task closes the
     * dialog, clears isLoad so a late redirect is ignored, and shows a network-problem toast.
     */
    private void wTimer() {
        wTimerRelease();
        wTimer = new Timer();
        wTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the UI work is posted to the main
                // thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        wTimerRelease();
                        dismissLoading();
                        isLoad = false;
                        Toast.makeText(
                                getActivity(),
                                "통신이 원활하지 않습니다.\n잠시 후 다시 시도해 주세요.",
                                Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }, 15000L);
    }

    /**
     * Timer.cancel drops the scheduled task and ends the timer thread. Nulling the field lets the
     * method be called any number of times, from the redirect, the timeout, a new lookup or
     * onDestroy.
     */
    private void wTimerRelease() {
        if (wTimer != null) {
            wTimer.cancel();
            wTimer = null;
        }
    }

    // 즐겨찾기 갱신을 위한 함수
    private void reload() {
        if (adapter_main != null) {
            final ArrayList<KaspleListDTO> fav = new ArrayList<>();
            FavManager.loadFavList(getActivity(), fav);
            for (final KaspleListDTO listDTO : adapter_main.listItemArray) {
                listDTO.setF(false);
                for (final KaspleListDTO favDTO : fav) {
                    if (listDTO.getSeq() == favDTO.getSeq()) {
                        listDTO.setF(true);
                        break;
                    }
                }
            }
            adapter_main.notifyDataSetChanged();
        }
    }

    // 리스트 가져오기
    private void getList(final int cate, final int page, final int recom, final int anew,
                         final int rank) {
        // The first page hides the banner, list and text behind the full-screen progress bar.
        // Later pages keep the list visible and show the modal dialog instead.
        if (mPage == 1) {
            if (kasple_banner != null) {
                kasple_banner.setVisibility(View.GONE);
            }
            if (listview_main != null) {
                listview_main.setVisibility(View.GONE);
            }
            if (textview_main != null) {
                textview_main.setVisibility(View.GONE);
            }
            if (prog_main != null) {
                prog_main.setVisibility(View.VISIBLE);
            }
        } else {
            showLoading();
        }

        // Taken here because getActivity() is null once the fragment is detached, and the fetch
        // can outlive that.
        final Activity activity = getActivity();
        // Each fetch runs on a new thread. The lock normally limits this to one thread at a time.
        new Thread(new Runnable() {


            @Override
            public void run() {
                int result = 0;
                // The flags are checked in order recom, anew, rank. page reaches only the plain
                // excute call, so the three flagged lists are fetched without a page number.
                if (recom == 1) {
                    // These calls write into adapter_main and adDTO from the worker thread. The
                    // adapter is notified only afterwards, on the UI thread.
                    result = Sp_Clist.excuteRecom(activity, recom, adapter_main, adDTO);
                } else if (anew == 1) {
                    result = Sp_Clist.excuteAnew(activity, anew, adapter_main, adDTO);
                } else if (rank == 1) {
                    result = Sp_Clist.excuteRank(activity, rank, adapter_main, adDTO);
                } else {
                    result = Sp_Clist.excute(activity, cate, page, adapter_main, adDTO);
                }
                final int res = result;

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A result of 1 counts as success. On the first page, an empty list shows
                        // the "no more info" text and a non-empty list replaces the text with the
                        // list.
                        if (res == 1) {
                            if (1 == mPage) {
                                if (adapter_main.listItemArray.size() == 0) {
                                    if (textview_main != null) {
                                        textview_main.setVisibility(View.VISIBLE);
                                        textview_main
                                                .setText(R.string.no_more_info);
                                    }
                                } else {
                                    if (textview_main != null) {
                                        textview_main.setVisibility(View.GONE);
                                    }
                                    if (listview_main != null) {
                                        listview_main.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            // A failure shows the error text only on the first page. Later pages
                            // fail with no message beyond closing the dialog.
                            if (1 == mPage) {
                                if (textview_main != null) {
                                    textview_main.setVisibility(View.VISIBLE);
									textview_main
											.setText("오류가 발생하였습니다.\n잠시후 다시 시도해주세요.");
                                }
                            }
                        }
                        // The banner is decided only with the first page. It shows when adDTO has
                        // a non-zero seq and is hidden otherwise. The image URL is set only when
                        // it is non-empty; otherwise the default image stays.
                        if (1 == mPage) {
                            if (adDTO != null) {
                                if (adDTO.getSeq() != 0) {
                                    if (kasple_banner != null) {
                                        kasple_banner.setVisibility(View.VISIBLE);
                                        if (adDTO.getImage_url().length() > 0) {
                                            kasple_banner.setImageUrl(adDTO.getImage_url(), KSCommon.getInstance().getmImageLoader(activity));
                                        }
                                    }
                                } else {
                                    if (kasple_banner != null) {
                                        kasple_banner.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (kasple_banner != null) {
                                    kasple_banner.setVisibility(View.GONE);
                                }
                            }
                        }

                        if (adapter_main != null)
                            adapter_main.notifyDataSetChanged();
                        // The first page scrolls back to the top and hides the progress bar. Later
                        // pages close the dialog shown in getList.
                        if (mPage == 1) {
                            if (adapter_main.listItemArray.size() > 0
                                    && listview_main != null) {
                                listview_main.setSelection(0);
                            }
                            if (prog_main != null) {
                                prog_main.setVisibility(View.GONE);
                            }
                        } else {
                            dismissLoading();
                        }
                        // Apart from a rebuilt view, the lock is released only here, on the UI
                        // thread, after the adapter has been refreshed. So onScroll cannot start
                        // the next page before this one is shown.
                        mLockListView = false;
                    }
                });
            }
        }).start();
    }

    /**
     * The bounds check keeps a position outside the adapter's list from reaching get. Every action
     * here first requires KakaoStory to be installed, even those that only open a URL. Event rows
     * open url1 directly for types 0 and 2, or through kakaoDetail for type 1, without a log.
     * Other rows send a list log with seq, recom, anew, fw, a fixed "0" and onA before opening
     * url1.
     */
    @Override
    public void onItemClick(
            final AdapterView<?> parent, final View view, final int position,
            final long id) {
        KaspleListDTO listDTO = null;
        if (adapter_main.listItemArray.size() > position) {
            listDTO = adapter_main.listItemArray.get(position);
        }
        if (listDTO != null) {

            if (Utils.existPackageName(getActivity(), "com.kakao.story")) {
                if (listDTO.getIsEvent() == 1) { // 이벤트 체크
                    if (listDTO.getUrlType() == 0) { // 일반 인터넷
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(listDTO.getUrl1()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    } else if (listDTO.getUrlType() == 1) { // 카카오스토리 상세
                        showLoading();
                        kakaoDetail(listDTO.getUrl1());
                    } else if (listDTO.getUrlType() == 2) { // 플레이스토어
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(listDTO.getUrl1()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Listlog.ListlogSend(getActivity(),
                            "" + listDTO.getSeq(), "" + listDTO.getRecom(), ""
                                    + listDTO.getAnew(), ""
                                    + listDTO.getFw(), "0", ""
                                    + listDTO.getOnA());
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(listDTO.getUrl1()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                }
            } else {
                // Without KakaoStory, every item click leads only to this install dialog.
                final AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                alt_bld.setMessage("카카오스토리가 설치되어 있지 않습니다.\n설치하러 가시겠습니까?")
                        .setPositiveButton(R.string.move,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        Utils.linkAndroidMarketNewTask(
                                                getActivity(),
                                                "com.kakao.story",
                                                false);

                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog alert = alt_bld.create();
                alert.show();
            }
        }
    }

    // listview Item Long 클릭
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent,
                                   final View view, int position, final long id) {
        boolean flag = false;
        final OfferWallListLayoutWrapper wrapper = (OfferWallListLayoutWrapper) view
                .getTag();
        if (wrapper != null) {
            final KaspleListDTO dto = wrapper.getDto();
            if (dto != null) {
                if (dto.getIsEvent() == 0) {
                    final ArrayList<KaspleListDTO> fav = new ArrayList<>();
                    FavManager.loadFavList(getActivity(), fav);
                    boolean isToast = false;
                    // Removal drops the first stored entry with the same seq. Every list row with
                    // that seq is unmarked, because the same item can appear more than once, and a
                    // single toast is shown. The list is saved only when an entry was actually
                    // removed.
                    if (dto.isF()) {
                        boolean isDelete = false;
                        for (int i = 0; i < fav.size(); i++) {
                            if (dto.getSeq() == fav.get(i).getSeq()) {
                                fav.remove(i);
                                isDelete = true;
                                break;
                            }
                        }
                        if (isDelete) {
                            dto.setF(false);
                            for (final KaspleListDTO kasDto : adapter_main.listItemArray) {
                                if (kasDto.getSeq() == dto.getSeq()) {
                                    kasDto.setF(false);
                                    if (!isToast) {
                                        isToast = true;
                                        Utils.showToast(
                                                getActivity(), "즐겨찾기에서 삭제되었습니다.",
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            }

                            FavManager.insertFavList(getActivity(), fav);
                        }
                    } else {
                        // Adding marks every row with this seq and shows one toast. The saved list
                        // is a copy of the stored list, with dto appended only if no entry already
                        // has its seq, so repeated adds do not duplicate.
                        dto.setF(true);
                        for (final KaspleListDTO kasDto : adapter_main.listItemArray) {
                            if (kasDto.getSeq() == dto.getSeq()) {
                                kasDto.setF(true);
                                if (!isToast) {
                                    isToast = true;
                                    Utils.showToast(getActivity(),
                                            "즐겨찾기에 추가되었습니다.",
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        final ArrayList<KaspleListDTO> saveFavList = new ArrayList<>();
                        saveFavList.addAll(fav);
                        boolean check = false;
                        for (final KaspleListDTO favDto : fav) {
                            if (favDto.getSeq() == dto.getSeq()) {
                                check = true;
                                break;
                            }
                        }
                        if (!check) {
                            saveFavList.add(dto);
                        }
                        FavManager.insertFavList(getActivity(), saveFavList);
                    }
                    // Rows changed their favourite flags in place, so the adapter is told to
                    // redraw them.
                    adapter_main.notifyDataSetChanged();
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Asks for the next page once the last row is on screen. For example, with 20 rows and 6
     * visible, count is 14, and the fetch starts when firstVisibleItem reaches 14. When every row
     * fits on screen, the totals are equal and no more pages are requested.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        if (totalItemCount != visibleItemCount) {
            final int count = totalItemCount - visibleItemCount;
            if (firstVisibleItem >= count) {
                if (totalItemCount != 0) {
                    if (!mLockListView) {
                        // Tabs with cate 0, 1000 and 2000 load a single list and never page.
                        switch (MainActivity.tabList.get(position).cate) {
                            case 0: // 추천 데이터
                                break;
                            case 1000: // NEW데이터
                                break;
                            case 2000: // 랭킹데이터
                                break;
                            default:
                                // Paging continues only while the list keeps growing past
                                // saveCount; see saveCount.
                                if (saveCount < totalItemCount) {
                                    saveCount = totalItemCount;
                                    loadList();
                                }
                                break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Paging is driven entirely by onScroll, so scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    /**
     * The null check covers calls made before onCreateView has created the dialog.
     */
    private void showLoading() {
        if (_mProgressDialog != null) {
            _mProgressDialog.show();
        }
    }

    /**
     * The isShowing check makes repeated calls harmless; the redirect, the timeout, page loads and
     * onDestroy can all reach it.
     */
    public void dismissLoading() {
        if (_mProgressDialog != null && _mProgressDialog.isShowing()) {
            _mProgressDialog.dismiss();
        }
    }
}
