/*
 * Holds the category and item data, the currency conversion rates and the favorites, and saves
 * each one as a text file in app-private storage whose name ends with Conf.townId. Category XML
 * comes from the private file when one exists, otherwise from a bundled asset that is then copied
 * to private storage. parseXML builds the lists and notifies the registered callback. Rates come
 * from ValRequest responses, a saved file or an asset, all in "name:value;name:value" form.
 * Categories, items and the currency table are static, so every instance shares them.
 */
package com.pelmetor.hb.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.pelmetor.hb.Conf;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.net.base.BaseRequest;
import com.pelmetor.hb.net.base.ResponseListener;
import com.pelmetor.hb.net.requests.ValRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataManager {
    public static final String PREFS_NAME = "MyPrefsFile";

    private final String FILECURRENCIES = "cur";
    private final String FILEFAVORITE = "fav";
    private final String FILENAMEXML = "xml";
    public static final String FILENAMEWETHER = "wether";

    /**
     * Static and shared by every instance. setCategories replaces the whole list rather than
     * merging into it.
     */
    private static List<Category> mCategories = new ArrayList<>();
    private static List<Item> mItems = new ArrayList<>();
    /**
     * Maps keys 1 to 3 to currency codes. The constructor and resetCurs rebuild it, and the third
     * code depends on Conf.townId; other town values get only two codes.
     */
    private static HashMap<Integer, String> currencies = new HashMap<>();

    private List<Category> mSelectedCategories = new ArrayList<>();
    private Item mItemForMap = null;

    /**
     * Holds the rate for each currency pair, keyed by the request name. downloadCurs or
     * parseCurrencies fills it, and saveCurrencies writes it out.
     */
    private HashMap<String, Float> conversions = new HashMap<>();

    private List<Item> mFavoriteItems = new ArrayList<>();

    /**
     * getDateCur returns this default until a date is stored in preferences or set by
     * saveCurrencies.
     */
    private String DateCur = "2013-09-23";

    private void setCurDate(String date) {
        DateCur = date;
    }

    /**
     * The "date" preference wins over the in-memory value, and an empty or absent preference
     * leaves DateCur as it is. Saved dates use yyyy/MM/dd, unlike the dash-separated default.
     */
    public String getDateCur(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String date = settings.getString("date", "");

        if (!date.equals("")) {
            DateCur = date;
        }
        return DateCur;
    }

    /**
     * Sends one request for each ordered pair of distinct currencies, so three codes give 3 × 2 =
     * 6 requests, the number the size check below expects. Responses arrive through the listener
     * and are added to conversions.
     */
    public void downloadCurs(final Context context) {
        for (Integer i : currencies.keySet()) {
            for (Integer j : currencies.keySet()) {
                if (i != j) {
                    final ValRequest valRequest = new ValRequest(currencies.get(i), currencies.get(j));
                    valRequest.send(new ResponseListener<ValRequest>() {
                        @Override
                        public boolean onReceiveResponse(ValRequest key, boolean isValidResponse) {
                            if (isValidResponse) {
                                conversions.put(key.getName(), key.getResult());

                                // Saves when the map holds six entries. Starting from an empty map
                                // with three currencies, that happens on the sixth response with a
                                // distinct name.
                                if (conversions.size() == 6) {
                                    saveCurrencies(context);
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the in-memory map when it is non-empty. Otherwise it fills the map from the saved
     * file for the current town, or from the bundled asset when no file exists. An asset read
     * failure is swallowed and leaves the map empty.
     */
    public HashMap<String, Float> getCurs(Context context) {
        if (conversions.size() > 0) {
            return conversions;
        } else {
            if (checkData(context, FILECURRENCIES + Conf.townId + ".txt")) {
                getCursFromFile(context);
            } else {
                try {
                    getCursFromAssets(context);
                } catch (IOException e) {

                }
            }
        }
        return conversions;
    }

    private void getCursFromFile(Context context) {
        String xml = readFromFile(context, FILECURRENCIES + Conf.townId + ".txt");
        try {
            parseCurrencies(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCursFromAssets(Context context) throws IOException {
        AssetManager am = context.getAssets();
        // The same asset serves every town, while the saved file name carries Conf.townId.
        InputStream stream = am.open("data/cur" + ".txt");
        String xml = getFromInputString(stream);
        try {
            parseCurrencies(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map first, so the result holds only what this string contains. An entry with no
     * ":" or a non-numeric value throws and is skipped, so "a:0.5;b" yields just a→0.5.
     */
    private void parseCurrencies(String str) {
        conversions.clear();
        String[] curs = str.split(";");
        for (int i = 0; i < curs.length; i++) {
            try {
                String name = curs[i].split(":")[0];
                conversions.put(name, Float.parseFloat(curs[i].split(":")[1]));
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Writes each entry as "key:value", joined by ";", which is the format parseCurrencies reads
     * back. It then records today's date both in preferences and in DateCur.
     */
    public void saveCurrencies(Context context) {
        String stringToFile = "";

        boolean first = true;

        for (String key : conversions.keySet()) {
            if (!first) {
                stringToFile += ";";
            }
            first = false;
            stringToFile += key + ":" + String.valueOf(conversions.get(key));
        }

        File dir = context.getFilesDir();
        File file = new File(dir, FILECURRENCIES + Conf.townId + ".txt");
        try {
            file.delete();
        } catch (Throwable ignored) {
        }
        writeToFile(stringToFile, context, FILECURRENCIES + Conf.townId + ".txt");

        Calendar cal = Calendar.getInstance();
        // Formats the current local date as yyyy/MM/dd, which getDateCur later returns from
        // preferences.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String time = sdf.format(cal.getTime());
        saveDate(context, time);
        setCurDate(time);
    }

    private void saveDate(Context context, String date) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("date", date);
        // commit writes synchronously, so the date is stored before saveCurrencies returns.
        editor.commit();
    }

    public void setItemForMap(Item item) {
        mItemForMap = item;
    }

    public Item getItemForMap() {
        return mItemForMap;
    }

    public List<Category> getSelectedCategories() {
        return mSelectedCategories;
    }

    public void setSelectedCategories(List<Category> selectedCategories) {
        mSelectedCategories = selectedCategories;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    /**
     * Fires the callback on every replacement. parseXML calls this and then fires the callback
     * again, so a listener hears from one parse twice.
     */
    public void setCategories(List<Category> categories) {
        mCategories = categories;
        if (categoriesDownloadedCallBack != null) {
            categoriesDownloadedCallBack.onCategoriesDownloaded();
        }
    }

    /**
     * Returns the first category with a matching id and a non-null list. With no match it returns
     * a new empty list.
     */
    public List<Item> getItems(String categoryId) {
        for (Category cat : mCategories) {
            if ((cat.getId().equals(categoryId)) && (cat.getItems() != null)) {
                return cat.getItems();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Matches a case-insensitive substring across all categories. Items are de-duplicated by name
     * plus the latitude string, so a place listed in two categories appears once, as first found.
     * Each category needs a non-null item list, which parseXML always sets.
     */
    public List<Item> getItemsByName(String name) {
        List<Item> items = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        for (Category cat : mCategories) {
            for (Item item : cat.getItems()) {
                if (item.getName().toLowerCase().contains(name.toLowerCase())) {
                    if (!seen.contains(item.getName() + item.getLat())) {
                        seen.add(item.getName() + item.getLat());
                        items.add(item);
                    }
                }
            }
        }

        return items;
    }

    /**
     * Matches categories by id, so the selected objects need not be the same instances as the
     * parsed ones. A category selected twice adds its items twice. An empty selection gives an
     * empty list.
     */
    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        if (mSelectedCategories.size() == 0) {
            items = new ArrayList<>();
        } else {
            for (Category cat : mCategories) {
                for (Category scat : mSelectedCategories) {
                    if (cat.getId().equals(scat.getId())) {
                        items.addAll(cat.getItems());
                    }
                }
            }
        }

        return items;
    }

    /**
     * Looks only at the private copy of the category XML for the current town, not at the asset.
     */
    public boolean checkData(Context context) {
        File file = context.getFileStreamPath(FILENAMEXML + Conf.townId + ".xml");
        return file.exists();
    }

    public boolean checkData(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        return file.exists();
    }

    /**
     * The private file is used when present. Otherwise the asset is parsed, and it is copied to
     * private storage only if parsing succeeds, so later calls read the file. A missing asset
     * throws IOException to the caller.
     */
    public void loadDataFromAssets(Context context) throws IOException {
        if (checkData(context)) {
            loadDataFromFile(context);
        } else {
            AssetManager am = context.getAssets();
            InputStream is = am.open("data/xml" + Conf.townId + ".xml");
            String categories = getFromInputString(is);
            try {
                parseXML(categories);
                saveData(context, categories);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadDataFromFile(Context context) {
        String xml = readFromFile(context, FILENAMEXML + Conf.townId + ".xml");
        try {
            parseXML(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Cat element becomes a Category with its own item list. A missing attribute comes back
     * from getAttribute as an empty string. The whole new list replaces the old one only after
     * every element is read.
     */
    public void parseXML(String xml) throws Exception {
        List<Category> categories = new ArrayList<>();
        Document doc = BaseRequest.getDocFromXML(xml);
        NodeList nList = doc.getElementsByTagName("Cat");

        if (nList != null && nList.getLength() != 0) {
            for (int i = 0; i < nList.getLength(); i++) {
                Element eElement = (Element) nList.item(i);
                Category cat = new Category();
                cat.setId(eElement.getAttribute("CatId"));
                cat.setName(eElement.getAttribute("CatName"));
                categories.add(cat);

                List<Item> itemsList = new ArrayList<>();
                // The list is attached before any items are read, so a Cat with no CatItem
                // children keeps an empty list rather than null.
                cat.setItems(itemsList);


                // Searches only the descendants of this Cat, so each item lands in the category
                // that encloses it.
                NodeList nItemsList = eElement.getElementsByTagName("CatItem");

                if (nItemsList == null || nItemsList.getLength() == 0)
                    continue;

                for (int j = 0; j < nItemsList.getLength(); j++) {
                    Element eItemElement = (Element) nItemsList.item(j);
                    Item itemLocal = new Item();
                    itemLocal.setId(eItemElement.getAttribute("CatItemId"));
                    itemLocal.setLat(eItemElement.getAttribute("lat"));
                    itemLocal.setName(eItemElement.getAttribute("Name"));
                    itemLocal.setLong(eItemElement.getAttribute("long"));
                    // "descr" fills the description and "AddrTxt" the street address. The attribute
                    // names must match the data files.
                    itemLocal.setDescription(eItemElement.getAttribute("descr"));
                    itemLocal.setAddress(eItemElement.getAttribute("AddrTxt"));
                    itemLocal.setSite(eItemElement.getAttribute("Site"));
                    itemsList.add(itemLocal);
                }
            }
        }
        setCategories(categories);
        if (categoriesDownloadedCallBack != null) {
            categoriesDownloadedCallBack.onCategoriesDownloaded();
        }
    }

    /**
     * readLine drops line terminators, so lines are concatenated with no separator. Closes the
     * stream once read.
     */
    private String getFromInputString(InputStream in) throws IOException {
        InputStreamReader is = new InputStreamReader(in);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is);
        String read = br.readLine();

        while (read != null) {
            sb.append(read);
            read = br.readLine();
        }
        br.close();
        return sb.toString();
    }

    public void saveData(Context context, String data) {
        File dir = context.getFilesDir();
        File file = new File(dir, FILENAMEXML + Conf.townId + ".xml");
        try {
            file.delete();
        } catch (Throwable ignored) {
        }
        writeToFile(data, context, FILENAMEXML + Conf.townId + ".xml");
    }

    /**
     * Opens the file in app-private storage, replacing its content. IO errors are swallowed, so
     * the caller gets no sign of a failed write.
     */
    public static void writeToFile(String data, Context context, String fileName) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {

        }
    }

    /**
     * Returns the file's lines joined with no separator. A missing or unreadable file gives an
     * empty string, from which the parsers build nothing.
     */
    public static String readFromFile(Context context, String file) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput(file);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
        return ret;
    }

    public List<Item> getFavoriteItems() {
        return mFavoriteItems;
    }

    /**
     * Favorites are unique by id. Adding an id that is already present changes nothing and skips
     * the save.
     */
    public void addFavoriteItem(Item item, Context context) {
        boolean contains = false;
        for (Item litem : mFavoriteItems) {
            if (litem.getId().equals(item.getId())) {
                contains = true;
            }
        }
        if (!contains) {
            mFavoriteItems.add(item);
            reSaveFavoriteData(context);
        }
    }

    /**
     * Removes the stored item with the same id, which need not be the passed instance. If several
     * items share that id, the last one found is removed.
     */
    public void deleteFavoriteItem(Item item, Context context) {
        boolean contains = false;
        Item itemToDel = null;
        for (Item litem : mFavoriteItems) {
            if (litem.getId().equals(item.getId())) {
                contains = true;
                itemToDel = litem;
            }
        }
        if (contains) {
            mFavoriteItems.remove(itemToDel);
            reSaveFavoriteData(context);
        }
    }

    /**
     * Rebuilds the whole favorites file for the current town from the in-memory list after each
     * add or delete.
     */
    public void reSaveFavoriteData(Context context) {
        String favString = generateFavoriteString();
        File dir = context.getFilesDir();
        File file = new File(dir, FILEFAVORITE + Conf.townId + ".txt");
        try {
            file.delete();
        } catch (Throwable ignored) {
        }
        writeToFile(favString, context, FILEFAVORITE + Conf.townId + ".txt");
    }

    /**
     * Fields are joined by " # " and items by ";", in the order generateFavoriteFromString reads
     * them. A value containing ";" or " # " would shift the fields on reload.
     */
    private String generateFavoriteString() {
        String result = "";
        boolean isFirst = true;
        for (Item item : mFavoriteItems) {
            if (!isFirst) {
                result += ";";
            } else {
                isFirst = false;
            }
            result += item.getName() + " # " + item.getId() + " # " + item.getDescription() + " # " + item.getLong() + " # " + item.getLat() + " # " + item.getAddress() + " # " + item.getCategoryId() + " # " + item.getPhone() + " # " + item.getSite();
        }
        return result;
    }

    /**
     * Splits on the " # " that generateFavoriteString joins with, so "Cafe # 12 # ..." gives "Cafe"
     * and "12". Entries with fewer than nine fields throw and are skipped. An empty file therefore
     * yields an empty list.
     */
    private void generateFavoriteFromString(String favoriteString) {
        String[] array = favoriteString.split(";");

        mFavoriteItems.clear();

        for (String item : array) {
            try {
                Item itemL = new Item();
                String[] arrayLocal = item.split(" # ", -1);
                itemL.setName(arrayLocal[0]);
                itemL.setId(arrayLocal[1]);
                itemL.setDescription(arrayLocal[2]);
                itemL.setLong(arrayLocal[3]);
                itemL.setLat(arrayLocal[4]);
                itemL.setAddress(arrayLocal[5]);
                itemL.setCategoryId(arrayLocal[6]);
                itemL.setPhone(arrayLocal[7]);
                itemL.setSite(arrayLocal[8]);
                mFavoriteItems.add(itemL);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Replaces the in-memory favorites with the file's contents, so a missing file clears the
     * list.
     */
    public void loadFavoriteFromFile(Context context) {
        String favoriteString = readFromFile(context, FILEFAVORITE + Conf.townId + ".txt");
        generateFavoriteFromString(favoriteString);
    }

    /**
     * A single listener that setCategories and parseXML notify. Setting a new one replaces the
     * old.
     */
    private CategoriesDownloadedCallBack categoriesDownloadedCallBack = null;

    public void setCategoriesDownloadedCallBack(CategoriesDownloadedCallBack val) {
        categoriesDownloadedCallBack = val;
    }

    public void removeCategoriesDownloadedCallBack() {
        categoriesDownloadedCallBack = null;
    }

    public interface CategoriesDownloadedCallBack {
        public void onCategoriesDownloaded();
    }

    /**
     * Builds the same table as the constructor, so the third code follows the current Conf.townId.
     * conversions is left as it is.
     */
    public void resetCurs() {
        currencies = new HashMap<>();
        currencies.put(1, "EUR");
        currencies.put(2, "USD");
        if (Conf.townId == 1 || Conf.townId == 2)
            currencies.put(3, "PLN");
        if (Conf.townId == 3)
            currencies.put(3, "UAH");
        if (Conf.townId == 4)
            currencies.put(3, "LTL");
    }

    public DataManager() {
        currencies = new HashMap<>();
        currencies.put(1, "EUR");
        currencies.put(2, "USD");
        if (Conf.townId == 1 || Conf.townId == 2)
            currencies.put(3, "PLN");
        if (Conf.townId == 3)
            currencies.put(3, "UAH");
        if (Conf.townId == 4)
            currencies.put(3, "LTL");
    }
}
