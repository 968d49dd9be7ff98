/*
 * Games tab of the profile screen, showing a vertical list of games fetched from the server and
 * reacting to taps in each row. initData builds the adapter, wires the click listener and requests
 * the list; the response replaces the adapter's data. A tap on a row's button launches the game if
 * its package is installed, and otherwise calls AppUtils.rateNow with that id. A tap elsewhere on
 * the row is only logged.
 */
package com.velsavik.sdk.ucenter.ui.fgts.profile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.ucenter.bean.Game;
import com.velsavik.sdk.ucenter.bean.GameList;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;
import com.velsavik.sdk.ucenter.utils.AppUtils;
import com.velsavik.sdk.ucenter.widget.adapter.GameListAdapter;
import com.google.gson.reflect.TypeToken;

public class GameTabPageFgt extends BaseFgt {

    private RecyclerView mRcvGames;
    private GameListAdapter mAdapter;


    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        mRcvGames = findViewById(R.id.rcv_game_list, RecyclerView.class);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        mRcvGames.setLayoutManager(manager);
    }

    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        mAdapter = new GameListAdapter();
        mRcvGames.setAdapter(mAdapter);
        GameListAdapter.OnItemClickListener onItemClickListener = new GameListAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, GameListAdapter.ViewName name, int position) {
                // The position indexes the adapter's current data list, so it must match what
                // setDataSources last stored.
                if (name.equals(GameListAdapter.ViewName.BUTTON)){
                    Game game = mAdapter.getDataSources().get(position);
                    respondStart(view,game);
                }else if (name.equals(GameListAdapter.ViewName.ITEM)){
                    Log.d("VelsaVik","列表项被点击");
                }
            }
        };
        mAdapter.setOnItemClickListener(onItemClickListener);
        //游戏列表
        GoatHttpApi.getPlayingGameList(activity, new GoatIDispatcherSuccess<GameList>() {
            @Override
            public void onSuccess(String source, GameList resp) {
                // A null response or a null game list leaves the current rows unchanged.
                if (resp != null && resp.games != null) {
                    mAdapter.setDataSources(resp.games);
                }
            }
        }, new TypeToken<Resp<GameList>>(){});
        mAdapter.notifyDataSetChanged();

    }

    /**
     * The app id is used as a package name; an empty id does nothing.
     */
    private void respondStart(View view,Game game) {
        String appId = game.getAppId();
        Context context = view.getContext();
        if (!TextUtils.isEmpty(appId)) {
            if (AppUtils.checkPackInfo(context, appId)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(appId);
                // NEW_TASK starts the game in its own task, as Android needs when the context is
                // not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                AppUtils.rateNow(context,appId);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_fgt_tab_games;
    }

}
