package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageAdapter extends BaseAdapter {
    private  LinearLayout layout_2;
    private  List<HashMap<String,Object>> list;
	//0 表示未读
    private final int HASNOREAD = 0;
    private Context context;
    private String now; //系统当前时间
    private List<Map<String,Object>> pushData; //从list中解析出的push数据
    private ArrayList<Map<String,String>> contentURLs = new ArrayList<Map<String,String>>(); //存放content中数据串

    public MyMessageAdapter(List<HashMap<String,Object>> list, LinearLayout layout_2, Context context){
        this.list=list;
        this.layout_2=layout_2;
        this.context=context;
        now=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        parseData();
    }

    @Override
    public int getCount() {
        if(list==null||list.size()==0){
            layout_2.setVisibility(View.VISIBLE);
            return 0;
        }
        layout_2.setVisibility(View.GONE);
        return list.size();
    }

    public void remove(int position) {
        if(list==null)return ;
        MyLog.logi("TAG", "list=="+position+"==="+list.toString());
        list.remove(position);
        MyLog.logi("TAG", "list====="+list.toString());
        notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        MyLog.logi("TAG", "position==="+position);
        MyHolder myHolder = null;
        if(converView==null){
            myHolder=new MyHolder();
            converView=LayoutInflater.from(context).inflate(R.layout.item_list_mymessage, null);
            myHolder.content=(TextView) converView.findViewById(R.id.text_message);
            myHolder.time=(TextView) converView.findViewById(R.id.text_receiveDate);
            myHolder.title=(TextView) converView.findViewById(R.id.text_messagetitle);
            myHolder.icon=(RemoteImageView2) converView.findViewById(R.id.image_messageicon);
            myHolder.redPoint = (ImageView) converView.findViewById(R.id.image_red_point);
            converView.setTag(myHolder);
        }else{
            myHolder=(MyHolder) converView.getTag();
        }
        myHolder.redPoint.setTag(Integer.valueOf(position));
        Map<String, Object> map = pushData.get(position); //获取push数据

        int tag = (Integer) map.get("tag");
        Map<String, String> map2 = (Map<String, String>) map.get("values");
        String title = map2.get("title");
        myHolder.title.setText(title);
        String time=map2.get("time");
        String day=time.substring(0, 10);
        if(day.equals(now)){
            String timeOfDay=time.substring(11);
            myHolder.time.setText(context.getString(R.string.today1)+timeOfDay);
        }else{
            myHolder.time.setText(day);
        }
        String content = map2.get("content");
        myHolder.content.setText(content);
        myHolder.icon.setDefaultImage(R.drawable.login_icon_2,true);
        String iconURL = map2.get("user_icon");
        myHolder.icon.setImageUrl(iconURL);
        String contentURL=map2.get("content_url");
        ImageView redPoint =  (ImageView) converView.findViewWithTag(position);
        if(tag == HASNOREAD){
            redPoint.setVisibility(View.VISIBLE);
        }else{
            redPoint.setVisibility(View.GONE);
        }
        return converView;
    }

    class MyHolder{
        private TextView title;
        private TextView time;
        private TextView content;
        private RemoteImageView2 icon;
        private  ImageView redPoint;
    }

    /**
     * 从list中解析出push数据
     */
    private void parseData() {

        pushData = new ArrayList<Map<String,Object>>();
        int length = list.size();

        for(int i=0;i<length;i++){

            Map<String,Object> push_data = new HashMap<String,Object>();

            HashMap<String,Object> hashMap = list.get(i);
            String content = (String) hashMap.get("content");

            int tag = (Integer) hashMap.get("tag");
            int id = (Integer) hashMap.get("_id");

            push_data.put("tag", tag);
            push_data.put("id", id);

            JSONObject jsonObject;
            try {
                Map<String,String> map = new HashMap<String, String>();
                jsonObject = new JSONObject(content);
                jsonObject = jsonObject.getJSONObject("data");

                String type = jsonObject.getString("type");
                if(type.equals("system")){

                    jsonObject = jsonObject.getJSONObject("message");

                    String time = jsonObject.optString("time");
                    String title = jsonObject.optString("title");
                    String value = jsonObject.optString("content");
                    String url = jsonObject.optString("user_icon");
                    String content_url = jsonObject.optString("content_url");
                    String did = jsonObject.optString("did");
                    String qid = jsonObject.optString("qid");

                    map.put("time", time);
                    map.put("title", title);
                    map.put("content", value);
                    map.put("user_icon", url);
                    map.put("content_url", content_url);
                    map.put("did", did);
                    map.put("qid", qid);

                    if(jsonObject.has("type"))
                        map.put("type", jsonObject.getString("type"));
                    if(jsonObject.has("id"))
                        map.put("care_id", jsonObject.getString("id"));


                    push_data.put("values", map);
                    pushData.add(push_data);
                    contentURLs.add(map);
                    MyLog.logi("TAG", "contentURLs:"+i+"========"+contentURLs.size()+contentURLs.toString());
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }

        }
        MyLog.logi("TAG", "size:"+pushData.size()+"toString:---"+pushData.toString());
    }

    public static final String DATA_DID = "did";

    public static final String DATA_QID = "qid";


    public ArrayList<Map<String,String>> getText(){

        return contentURLs;
    }
}
