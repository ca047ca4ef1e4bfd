/*
 * Shows a list of country names with their codes and hands the tapped pair back to the caller as
 * an activity result. onCreate shows a progress dialog and adds a floating letter TextView
 * straight to the window for the SideBar. It then starts a background thread that reads
 * data/country.json from assets, parses it with Gson and pairs the two parallel lists. The built
 * list reaches the main thread only through handler, which fills the ListView with a sorting,
 * letter-grouped adapter and closes the dialog. onDestroy clears pending messages and removes the
 * floating view.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnenix.ble.ui.CustomProgressDialog;
import com.welnenix.yangsheng.model.CountryList;
import com.welnenix.yangsheng.model.Countrys;
import com.welnenix.yangsheng.v2.R;
import com.utils.PinYinUtils;
import com.view.SideBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 国家/地区 选择
 *
 */
public class CountryListActivity extends Base2Activity{
    /**
     * Message code the loader thread uses to pass the built list to handler.
     */
    private final int LOAD_DATA_OK=100;

    /**
     * Result-intent extra keys, filled in by the row click listener in the adapter.
     */
    public static final String COUNTRY="country";
    public static final String CODE="code";
    private ListView listView;
    private TextView mDialogText;
    private SideBar sidebar;
    /**
     * Parallel lists from the JSON, where entry i of country goes with entry i of code; they are
     * written by the loader thread.
     */
    private List<String>country,code;
    private WindowManager manager;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same manager both adds mDialogText here and removes it in onDestroy.
        if(manager==null)
            manager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);

        setContentView2(R.layout.activity_country_list);
        setCaption(getString(R.string.country_list));
        showDialog();

        listView=(ListView)findViewById2(R.id.list_country_list);
        LayoutInflater inflater=LayoutInflater.from(this);
        // Inflated with no parent because it is attached to the window below, not to the activity
        // layout.
        mDialogText=(TextView)inflater.inflate(R.layout.country_list_position, null);
        mDialogText.setVisibility(View.GONE);

        // Not focusable and not touchable, so the wrap-content overlay never takes input away from
        // the list under it.
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        manager.addView(mDialogText,lp);

        sidebar=(SideBar)findViewById2(R.id.sideBar_country);
        sidebar.setListView(listView);
        sidebar.setTextView(mDialogText);

        readLocalData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a LOAD_DATA_OK still waiting out its 300 ms delay, so it is not handled after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        dismissDialog();
        if(mDialogText!=null){
            // A view added through WindowManager must be removed through it as well; nulling the
            // field keeps a second removal from running.
            manager.removeViewImmediate(mDialogText);
            mDialogText=null;
        }
    }

    private void showDialog(){
        dialog=new CustomProgressDialog(this);
        dialog.setMessage(getString(R.string.data_is_loading));
        dialog.show();
    }
    private void dismissDialog(){
        // The field is cleared only when the dialog was actually showing.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
    }

    private void readLocalData(){
        // Reading and parsing run off the main thread, and the fields set here reach the views
        // only through the handler message. Only IOException from readData is caught.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonData=readData();
                    Gson gson=new Gson();
                    CountryList countryData=gson.fromJson(jsonData,CountryList.class);
                    country=countryData.getData().getCountry();
                    code=countryData.getData().getCode();
                    List<Countrys> countrys= buildCountry();
                    Message msg=Message.obtain();
                    msg.what=LOAD_DATA_OK;
                    msg.obj=countrys;
                    // The list is shown 300 ms after loading ends, not at once.
                    handler.sendMessageDelayed(msg,300);

                    System.out.println(country.size());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOAD_DATA_OK:{
                    // obj is always the list built by buildCountry in the loader thread.
                    List<Countrys> countrys= (List<Countrys>) msg.obj;
                    // The sidebar is hidden when there are no rows, for example when buildCountry
                    // returned an empty list.
                    if (null!=countrys&&countrys.size()>0){
                        sidebar.setVisibility(View.VISIBLE);
                    }else {
                        sidebar.setVisibility(View.GONE);
                    }
                    listView.setAdapter(new CountryListAdapter(countrys,CountryListActivity.this));
                    dismissDialog();
                    break;
                }
            }
        }
    };
    private List<Countrys>buildCountry(){
        List<Countrys>countries=new ArrayList<Countrys>();
        // Mismatched input gives an empty list rather than misaligned pairs. For example, 200
        // names with 199 codes yields zero rows.
        if(country==null||code==null||country.size()!=code.size()){
            //数据有问题
        }else{
            for(int i=0;i<country.size();i++){
                Countrys tmp=new Countrys();
                tmp.setCountry(country.get(i));
                tmp.setCode(code.get(i));
                countries.add(tmp);
            }
        }
        return countries;
    }

    /**
     * Reads the whole asset into memory in 1 KB chunks and decodes it as UTF-8. Both streams are
     * closed in finally, and a failed close is only printed, not rethrown.
     */
    private String readData()throws IOException{
        InputStream is=null;
        ByteArrayOutputStream bos=null;
        String result=null;
        try {
            is=getAssets().open("data/country.json");
            bos = new ByteArrayOutputStream(
                    4 * 1024);
            byte[] b = new byte[1024];
            int bytes;
            while ((bytes = is.read(b, 0, b.length)) != -1) {
                bos.write(b, 0, bytes);
            }

            result = new String(bos.toByteArray(), Charset.forName("UTF-8"));

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private class CountryListAdapter extends BaseAdapter implements SectionIndexer{
        private List<Countrys>country;
        private List<String>countrys,codes;
        private Context context;
        /**
         * This constructor sets only countrys and codes and leaves country null, so getCount
         * returns 0 for an adapter built with it.
         */
        public CountryListAdapter(List<String>countrys,List<String>codes,Context context){
            this.countrys=countrys;
            this.codes=codes;
            this.context=context;
        }
        public CountryListAdapter(List<Countrys>countrys,Context context){
            this.country=countrys;
            this.context=context;
            // Sorts the given list in place, using a Countrys instance as the comparator, so row
            // positions follow that order.
            Collections.sort(countrys,new Countrys());
        }
        @Override
        public int getCount() {
            return null==country? 0:country.size();
        }

        @Override
        public Countrys getItem(int position) {
            return country.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null==convertView){
                holder=new Holder();
                convertView= LayoutInflater.from(context).inflate(R.layout.item_country,null);
                holder.countryName= (TextView) convertView.findViewById(R.id.text_country_item);
                holder.countryCode= (TextView) convertView.findViewById(R.id.text_code_item);
                holder.countryNameCatalog= (TextView) convertView.findViewById(R.id.country_name_catalog);
                holder.countryItemDivider=convertView.findViewById(R.id.item_country_divider);
                holder.countryItemLayout= (RelativeLayout) convertView.findViewById(R.id.country_item_layout);
                convertView.setTag(holder);
            }else {
                holder= (Holder) convertView.getTag();
            }
            final Countrys countrys= getItem(position);
            // The catalog letter is the uppercased first-spell of the name. It is "#" for an empty
            // name or a single digit.
            String catalog = converterToFirstSpell( countrys );
            // A header shows on row 0 and on any row whose letter differs from the previous row's.
            // The divider shows only when the next row has the same letter. For the letters A, A,
            // B: row 0 shows header A with a divider, row 1 shows neither, and row 2 shows header
            // B with no divider.
            if (position==0){
                holder.countryNameCatalog.setVisibility(View.VISIBLE);
                holder.countryNameCatalog.setText(catalog);
                if (position+1<getCount()&&catalog.equals(converterToFirstSpell(getItem(position+1)))){
                    holder.countryItemDivider.setVisibility(View.VISIBLE);
                }else {
                    holder.countryItemDivider.setVisibility(View.GONE);
                }
            }else {
                Countrys previous= getItem(position-1);
                String last=converterToFirstSpell(previous);
                if (catalog.equals(last)){
                    holder.countryNameCatalog.setVisibility(View.GONE);
                }else {
                    holder.countryNameCatalog.setVisibility(View.VISIBLE);
                    holder.countryNameCatalog.setText(catalog);

                }
                if (position+1<getCount()){
                    Countrys following=getItem(position+1);
                    String next=converterToFirstSpell(following);
                    if (catalog.equals(next)){
                        holder.countryItemDivider.setVisibility(View.VISIBLE);
                    }else {
                        holder.countryItemDivider.setVisibility(View.GONE);
                    }
                }else if (position+1==getCount()){
                    holder.countryItemDivider.setVisibility(View.GONE);
                }

            }

            holder.countryName.setTextSize(16);
            String country=countrys.getCountry();
            String code=countrys.getCode();
            holder.countryName.setText(country);
            holder.countryCode.setText(code);

            // The listener is set again on every bind, so a recycled view reports its current
            // position.
            holder.countryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Countrys current=getItem(position);
                    String country=current.getCountry();
                    String code=current.getCode();
                    Intent intent=new Intent();
                    intent.putExtra(COUNTRY,country);
                    intent.putExtra(CODE,code);
                    // Returns the tapped country and code with RESULT_OK, then closes the list.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            return convertView;
        }

        @Override
        public Object[] getSections() {
            // No section objects are given; the section number is treated as a character below.
            return null;
        }

        /**
         * Scans linearly for the first row whose uppercased first character equals section as a
         * char code. For example, section 67 matches a name spelling to "C". It returns -1 for an
         * empty list and 0 when nothing matches or an exception is thrown. Unlike
         * converterToFirstSpell, it does not map digits to "#".
         */
        @Override
        public int getPositionForSection(int section) {
            try {

                if (null==country||country.size()==0){
                    return -1;
                }
                for (int i=0;i<country.size();i++){
                    Countrys countrys=country.get(i);
                    String name= TextUtils.isEmpty(countrys.getCountry())?"#":PinYinUtils.converterToFirstSpell(countrys.getCountry());
                    String firstSpell=name.toUpperCase();
                    char firstCharacter=firstSpell.charAt(0);
                    if (firstCharacter==section){
                        return i;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position maps to section 0.
            return 0;
        }

        private  class  Holder{
            private TextView countryName,countryNameCatalog,countryCode;
            private View countryItemDivider;
            private RelativeLayout countryItemLayout;
        }
        private String converterToFirstSpell(Countrys countrys){
            String sortStr=TextUtils.isEmpty(countrys.getCountry())?"#": PinYinUtils.converterToFirstSpell(countrys.getCountry());
            return isNumber(sortStr);
        }
        /**
         * matches needs the whole string to be one digit, so "5" becomes "#" but "5A" stays "5A".
         */
        private String isNumber(String text){
            String regex="\\d";
            if (text.matches(regex)){
                text="#";
            }
            return text.toUpperCase();
        }
    }
}
