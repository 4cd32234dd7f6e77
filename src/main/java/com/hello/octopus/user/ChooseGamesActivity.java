/*
 * Shows the full game list in a grid and lets the user pick at most three, then saves the picks
 * for the logged-in user. The list is filled from MainActivity.mainActivity.games. Games passed in
 * the "games" extra are marked with isHave "1" and placed in their slots, so isHave serves as the
 * selected flag. gamesChoose holds the selected objects in pick order. Confirm joins ids and names
 * into comma-separated strings and posts them; a "0" reply stores them on the user, sets RESULT_OK
 * and finishes. onDestroy clears isHave on the shared list's entries.
 */
package com.hello.octopus.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.Url;
import com.hello.octopus.person.adapter.GameAdapter;
import com.hello.octopus.person.bean.FilterGame;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseGamesActivity extends BaseActivity {

    private MyGridView grid_view_game;
    private TextView tv_confirm;

    /**
     * addAll copies references, so these FilterGame objects are the same ones in MainActivity's
     * list. Setting isHave here changes them too, which is why onDestroy clears the marks.
     */
    private List<FilterGame> games = new ArrayList<>();
    GameAdapter adapter;
    private ArrayList<FilterGame> gamesHave;
    /**
     * Never grows past 3. Its order sets the order of ids and names in the saved strings.
     */
    private ArrayList<FilterGame> gamesChoose = new ArrayList<>();

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("选择游戏");
    }

    @Override
    protected void findViews() {
        // Games already chosen, which may be null or empty; they are matched to the full list by
        // gameId.
        gamesHave = (ArrayList<FilterGame>) getIntent().getSerializableExtra("games");
        grid_view_game = (MyGridView) findViewById(R.id.grid_view_game);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        games.clear();

        if (MainActivity.mainActivity.games != null && MainActivity.mainActivity.games.size() > 0) {
            games.addAll(MainActivity.mainActivity.games);
        } else {
            // Asks MainActivity to load its games, then copies whatever its list holds at this
            // point.
            games = new ArrayList<>();
            MainActivity.mainActivity.getGames();
            games.addAll(MainActivity.mainActivity.games);
        }

        if (gamesHave != null && gamesHave.size() > 0) {
            for (int i = 0; i < games.size(); i++) {
                for (int j = 0; j < gamesHave.size(); j++) {
                    // Example: with ids [5,8,9] and a passed-in game 8, slot 1 is replaced by the
                    // passed object, marked "1", and added to gamesChoose. The break stops at the
                    // first match.
                    if (games.get(i).gameId.equals(gamesHave.get(j).gameId)) {


                        gamesHave.get(j).isHave = "1";
                        // Removing and re-adding at i swaps in the passed object at the same
                        // position, keeping the grid order.
                        games.remove(i);
                        games.add(i, gamesHave.get(j));
                        gamesChoose.add(games.get(i));
                        break;
                    }
                }
            }
        }

        adapter = new GameAdapter(instance, games);
        grid_view_game.setAdapter(adapter);
        adapter.isOther = false;
        grid_view_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An empty isHave means not selected. A new selection is refused with a reminder
                // dialog when 3 are already chosen.
                if (StringUtils.isEmpty(games.get(i).isHave)){
                    if (gamesChoose.size() == 3){
                        DialogHelper.showRemindDialog(instance, "最多只能选择3个,请先取消一个再选吧", "好的", null);
                    }else{
                        FilterGame f = games.get(i);
                        f.isHave = "1";
                        // f is the object already at i, so the remove and add keep the list
                        // unchanged. The change that counts is the flag, and notifyDataSetChanged
                        // redraws the grid.
                        games.remove(i);
                        games.add(i, f);
                        adapter.notifyDataSetChanged();
                        gamesChoose.add(f);
                    }

                }else{
                    FilterGame f = games.get(i);
                    // Preselected games were added to gamesChoose as the same objects placed in
                    // games, so deselecting finds them here.
                    gamesChoose.remove(f);
                    f.isHave = "";
                    games.remove(i);
                    games.add(i, f);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gameNames = "";
                String gameIds = "";
                for (int i = 0; i < gamesChoose.size(); i++) {
                    // No comma follows the last entry; ids 3 and 7 give "3,7". With nothing
                    // selected, both strings stay empty and are still posted.
                    if (i == gamesChoose.size() - 1) {
                        gameIds = gameIds + gamesChoose.get(i).gameId;
                        gameNames = gameNames + gamesChoose.get(i).gameName;
                    } else {
                        gameIds = gameIds + gamesChoose.get(i).gameId + ",";
                        gameNames = gameNames + gamesChoose.get(i).gameName + ",";
                    }
                }


                doChange(gameIds, gameNames);

            }
        });
    }
    /**
     * Posts the user's id with the joined ids and names. The parameters are final because the
     * callback stores them on the cached user after a "0" reply. Any other outcome shows a dialog
     * and keeps the screen open.
     */
    private void doChange(final String gameIds,final String gameNames) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().userId);
        parameter.put("gameIds", gameIds);
        parameter.put("gameNames", gameNames);

        StringRequest request = new StringRequest(1, Url.checkgame.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)){
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if(responseResult != null && responseResult.getCode().equals("0")){
                        User user=NetBarConfig.getUser();
                        user.gameIds=gameIds;
                        user.gameNames=gameNames;
                        NetBarConfig.setUser(user);
                        ChooseGamesActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogHelper.showRemindDialog(instance, "保存失败,请稍后再试", "好的", null);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                DialogHelper.showRemindDialog(instance, "网络异常,保存失败,请稍后再试", "好的", null);
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }
    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_choose_games;
    }

    @Override
    protected void onDestroy() {
        // Clears the isHave marks on MainActivity's list, which shares objects with games, so the
        // next opening starts from only the extra's selections.
        for (int i = 0; i < games.size(); i++) {

            if (!StringUtils.isEmpty(MainActivity.mainActivity.games.get(i).isHave)) {
                MainActivity.mainActivity.games.get(i).isHave = "";
            }

        }
        super.onDestroy();
    }
}
