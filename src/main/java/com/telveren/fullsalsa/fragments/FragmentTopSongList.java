/*
 * Shows the top songs in a vertical RecyclerView and lets the play button start playback from the
 * first track. onCreateView stores the host activity and inflates the layout. onActivityCreated
 * then sets up the toolbar and an empty adapter, and calls getTopSongList. That method reads the
 * list from the JSON cached in preferences unless the cache is empty or Config.GetExpireList is
 * set. Otherwise it fetches the list with Retrofit and writes the response back to the cache.
 * Either path ends in setSongListAdapter, which swaps in a filled adapter on the UI thread, and a
 * progress dialog covers the load.
 */
package com.telveren.fullsalsa.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveren.fullsalsa.ActivityMain;
import com.telveren.fullsalsa.Pojo.DataSongs;
import com.telveren.fullsalsa.Pojo.Song;
import com.telveren.fullsalsa.R;
import com.telveren.fullsalsa.adapters.AdapterSongItem;
import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.rest.RestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTopSongList extends Fragment {

    /**
     * Set by a cast in onCreateView, so the host must be an ActivityMain or the cast throws
     * ClassCastException; every later toolbar, dialog and UI-thread call goes through it.
     */
    private ActivityMain mActivity;
    private View mRootView;
    public ProgressDialog mProgressDialog;
    private RecyclerView mTopSongList;
    /**
     * Replaced whole by the cached or downloaded results rather than appended to; emptied on
     * request failure and on destroy.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();
    private AdapterSongItem mAdapter;
    private Button mSongPlay;

    public static FragmentTopSongList newInstance() {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {

        // With no container no view is made, and mActivity and mRootView are assigned only on the
        // other branch, yet onActivityCreated uses both.
        if (mContainer == null) {
            return null;
        } else {
            mActivity = (ActivityMain) getActivity();
            mRootView = mInflater.inflate(R.layout.fragment_top_song_list, mContainer, false);
            return mRootView;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records this screen as the current one in the shared Config state.
        Config.CURRENT_FRAGMENT = Config.TOP_SONG_LIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mSongPlay = mRootView.findViewById(R.id.ib_top_song_play);
        mTopSongList = mRootView.findViewById(R.id.rv_top_song_list);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTopSongList.setLayoutManager(mLayoutManager);
        mTopSongList.setHasFixedSize(true);
        // A data-less adapter is attached at once so the list has an adapter while loading;
        // setSongListAdapter replaces it.
        mTopSongList.setAdapter(new AdapterSongItem());

        getTopSongList();
    }

    public void getTopSongList() {

        // Shown before either branch; it is dismissed below once a list is set, the server
        // replies or the request fails.
        showProgressDialog();

        // Use the cached list unless it is empty or marked as expired
        if (!Config.getPreference().getString(Config.LIST_OTHERS_1).equals("") && !Config.GetExpireList) {

            String json = Config.getPreference().getString(Config.LIST_OTHERS_1);
            Type type = new TypeToken<DataSongs>() {}.getType();
            // The cached string is what the network branch stored with toJson, so it parses back
            // into the same DataSongs shape.
            mTopSongData = ((DataSongs) new Gson().fromJson(json, type)).getResults();
            setSongListAdapter();
            dismissProgressDialog();

        } else {

            Call<DataSongs> call = RestClient.getApiService().GetTopSongs();
            call.enqueue(new Callback<DataSongs>() {

                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {

                    // A non-2xx reply or a null body leaves the list and the cache unchanged, but
                    // the dialog is still dismissed below.
                    if (response.isSuccessful()) {

                        DataSongs mData = response.body();
                        if (mData != null) {

                            mTopSongData = mData.getResults();
                            setSongListAdapter();

                            // Caching the whole response means the next call reads it from
                            // preferences instead of the network until GetExpireList is set.
                            String json = new Gson().toJson(mData);
                            Config.getPreference().putString(Config.LIST_OTHERS_1, json);
                        }
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {

                    // Shows an error toast and empties the backing list.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    mTopSongData.clear();
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Builds a new adapter over the current mTopSongData and attaches it, posting to the UI thread
     * so it works from any callback thread.
     */
    private void setSongListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);

                // With an empty list no click listener is set here; otherwise a click hands the
                // whole list to the player starting at index 0.
                if (mTopSongData.size() > 0) {
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // Clears the data and closes any open dialog before super, so the dialog does not outlive
        // the fragment.
        mTopSongData.clear();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reports the screen on every resume, not just the first display.
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {

        // Created once on first use and reused by later loads.
        if(mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {

        // The null check covers a dismiss before any show; isShowing skips dialogs already closed.
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
