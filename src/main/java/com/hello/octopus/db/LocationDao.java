/*
 * Keeps a short list of recently used cities in the temporary table, and queries the city and area
 * tables. Rows in the temporary table are ranked by their string id, with "1" for the most recent.
 * Only ids 1 to 3 are kept; writers delete any entry ranked further down. All calls go through the
 * shared DBHelper and return results through callbacks.
 */
package com.hello.octopus.db;

import com.hello.octopus.bean.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationDao extends DBDao {
	
	public static String tableName_area = "area";
	public static String tableName_temp = "city_temp";
	public static String tableName_city = "city";

	/**
	 * Only the last element gets the caller's callback, so the caller is notified once, when the
	 * final step finishes. Element i is given id i+1.
	 */
	public static void update(List<Location> list,DBCallBack<Location> callBack){
		//        先改删除后插入
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				update(i,list.get(i),callBack);
			}else update(i, list.get(i), null);
		}
	}

	/**
	 * Positions are shifted by one, so list element k gets id k+2. With three elements, the third
	 * reaches index 3, which is above 2, and is deleted instead of stored.
	 */
	public static void deleteUpdate(List<Location> list,DBCallBack<Location> callBack){
		//        先改删除后插入
		for (int i = 1; i < list.size()+1; i++) {
			if(i==list.size()){
				update(i,list.get(i-1),callBack);
			}else update(i, list.get(i-1), null);
		}
	}

	/**
	 * Indices 0 to 2 are upserted with ids 1 to 3, and a higher index deletes the row with that
	 * city_id. For example, a five-city list keeps the first three and deletes the rows of the
	 * last two.
	 */
	public static void update(int i,Location location,DBCallBack<Location> callBack){
		location.setId(""+(i+1));
		final String[] selectionArgs = {location.getCity_id()};
		if(i>2){
//		删除
			dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, callBack);
		}else {
			// The upsert first checks whether the city_id is already stored; a match of one or
			// more rows is deleted before the insert, so the city ends up with exactly one row.
			dbHelper.query(Location.class,tableName_temp, null, " city_id =?", selectionArgs, null, null, null, null, new DBCallBack<List<Location>>() {
				@Override
				public void onResult(List<Location> object) {
					if (object.size()==0){
//		插入
						dbHelper.insert(tableName_temp, location, callBack);
					}else if(object.size()==1){
//      删除后插入
						dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, new DBCallBack() {
							@Override
							public void onResult(Object object) {
								dbHelper.insert(tableName_temp, location, callBack);

							}
						});
					}else {
						dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, new DBCallBack() {
							@Override
							public void onResult(Object object) {
								dbHelper.insert(tableName_temp, location, callBack);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Puts a city at the front of the recent list. Up to three existing entries with a different
	 * city_id are kept, in order, and every existing row is deleted. The new city is then placed
	 * first, ids are renumbered from 1, and only the first three are inserted again. For example,
	 * stored A,B,C plus a new B gives B,A,C with ids 1,2,3. The callback is passed to every delete
	 * and insert, so it fires several times, and with null for the deletes.
	 */
	public static void insertTemp(final Location location,final DBCallBack<Location> callBack){
		queryAllTemp(new DBCallBack<List<Location>>() {

			@Override
			public void onResult(List<Location> object) {
				if(object==null||object.size()==0){
					//插入
					location.setId("1");
					dbHelper.insert(tableName_temp, location, callBack);
				}else {
//                  比较有没有重复的  有,该位置为0，无位置加1
					List<Location> temp = new ArrayList<>();
					// Only the first three rows, i from 0 to 2, are looked at as candidates to
					// keep; later rows are just deleted.
					temp.clear();
					for (int i = 0; i < object.size(); i++) {
						Location object2 = object.get(i);
						if(i<=2 && object2!=null&&!object2.getCity_id().equals(location.getCity_id())){
							temp.add(object.get(i));
						}
						final String[] selectionArgs = {object2.getCity_id()};
						dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, callBack);
					}
                    temp.add(0,location);
					for (int i = 0; i < temp.size(); i++) {
						Location objecty = temp.get(i);
						objecty.setId(""+(i+1));
						if(i<=2){
							dbHelper.insert(tableName_temp, objecty, callBack);
						}else {
							final String[] selectionArgs = {objecty.getCity_id()};
							dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, callBack);
						}
					}

				}
			}
		});
	}

	public static void queryAllArea(DBCallBack<List<Location>> callBack,String city_id){
		final String[] selectionArgs = {city_id};
		dbHelper.query(Location.class,tableName_area,null," id > 0 and city_id = ?",selectionArgs,null,null,null,null,callBack);//查询大于O 的 所有区
	}

	public static void queryAllTemp(DBCallBack<List<Location>> callBack){
		final String[] selectionArgs = new String[0];
		// Ordered by id ascending, which puts the most recent city first.
		dbHelper.query(Location.class,tableName_temp,null," id >0",selectionArgs,null,null,"id asc",null,callBack);//查询大于O 的 所有
	}

	public static void queryLastTemp(DBCallBack<List<Location>> callBack){
		final String[] selectionArgs = new String[0];
		// Id "1" is the entry that insertTemp places first, the most recent one.
		dbHelper.query(Location.class,tableName_temp,null," id = 1",selectionArgs,null,null,"id asc",null,callBack);//最后一个
	}

	public static void deleteLastTemp(DBCallBack<Location> callBack){
		final String[] selectionArgs = new String[0];
		dbHelper.delete(tableName_temp, " id = 1", selectionArgs, callBack);
	}

	public static void deleteUpdateLastTemp(DBCallBack<Location> callBack){
		queryAllTemp(new DBCallBack<List<Location>>() {
			@Override
			public void onResult(List<Location> object) {
			}
		});
	}

	/**
	 * 
	 * Function：查询所有城市<br>
	 * @param callBack
	 */
	public static void queryAllCity(DBCallBack<List<Location>> callBack){
		final String[] selectionArgs = new String[0];
		dbHelper.query(Location.class,tableName_city,null," id > 0 ",selectionArgs,null,null,null,null,callBack);
	}
	
	/**
	 * 
	 * Function：模糊查询城市<br>
	 * @param content
	 * @param callBack
	 */
	public static void queryLike(String content,DBCallBack<List<Location>> callBack){
		// The text is wrapped in "%" for a substring match; any "%" or "_" typed by the user also
		// acts as a LIKE wildcard.
		final String[] selectionArgs = {"%"+content+"%"};
		dbHelper.query(Location.class,tableName_city,null," name like ? ",selectionArgs,null,null,null,null,callBack);
	}

	/**
	 *
	 * Function：模糊查询区域<br>
	 * @param content
	 * @param callBack
	 */
	public static void queryLikeArea(String content,DBCallBack<List<Location>> callBack){
		final String[] selectionArgs = {"%"+content+"%"};
		dbHelper.query(Location.class,tableName_area,null," name like ? ",selectionArgs,null,null,null,null,callBack);//模糊 查询所有 区
	}

	/**
	 * 
	 * Function：根据城市id查询城市<br>
	 * @param cityId
	 * @param callBack
	 */
	public static void queryCityWithCityId(String cityId,DBCallBack<List<Location>> callBack){
		final String[] selectionArgs = {cityId};
		dbHelper.query(Location.class,tableName_city,null," city_id = ? ",selectionArgs,null,null,null,null,callBack);
	}
	
	/**
	 * 
	 * Function：根据区域id查询区域<br>
	 * @param areaId
	 * @param callBack
	 */
	public static void queryCityWithAreaId(String areaId,DBCallBack<List<Location>> callBack){
		final String[] selectionArgs = {areaId};
		// Matches on area_id, but searches the area table, not the city table.
		dbHelper.query(Location.class,tableName_area,null," area_id = ? ",selectionArgs,null,null,null,null,callBack);
	}
}
