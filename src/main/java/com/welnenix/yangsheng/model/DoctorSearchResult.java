/*
 * Gson model of a doctor search response: an error code, a message and a data block with a
 * keyword, question items from "qResult" and items from "cResult". getSearchResultFromList
 * flattens both arrays into SearchResult rows, typed "1" for question items and "2" for cResult
 * items. groupByQID then puts rows sharing a qid into one list ordered by time, with the lists
 * kept in ascending qid order. Rows are built from Qitem and Citem getters alone; the response's
 * error and msg are not consulted.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorSearchResult {

    @SerializedName("error")
    private int error;
    @SerializedName("msg")
    private String msg;
    /**
     * May be null when the response has no data; getSearchResultFromList checks for this.
     */
    @SerializedName("data")
    private Data data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 将搜索结果组装到一个list中
     */
    public static List<SearchResult> getSearchResultFromList(DoctorSearchResult result) {
        // Never returns null: a null result or null data gives an empty list. Question rows come
        // first, followed by cResult rows.
        List<SearchResult> list = new ArrayList<SearchResult>();
        if (result == null || result.getData() == null) {
            return list;
        }
        // A question item's id fills both id and qid, its uid fills both uid and q_uid, and its
        // symptom doubles as content, so each question row is grouped under its own id.
        if (result.getData().getQitems() != null && result.getData().getQitems().size() > 0) {
            ArrayList<Data.Qitem> qitems = result.getData().getQitems();
            for (Data.Qitem item : qitems) {
                SearchResult searchResult = new SearchResult();
                searchResult.setId(item.getId());
                searchResult.setUid(item.getUid());
                searchResult.setQid(item.getId());
                searchResult.setQ_uid(item.getUid());
                searchResult.setState(item.getState());
                searchResult.setSymptom(item.getSymptom());
                searchResult.setAge(item.getAge());
                searchResult.setSex(item.getSex());
                searchResult.setContent(item.getSymptom());
                searchResult.setTime(item.getCtime());
                searchResult.setType("1");
                list.add(searchResult);
            }
        }
        // These items carry the parent question's fields under q_ names. Their qid links them to
        // the question row whose id matches, which is how groupByQID puts them together.
        if (result.getData().getCitems() != null && result.getData().getCitems().size() > 0) {
            ArrayList<Data.Citem> citems = result.getData().getCitems();
            for (Data.Citem item : citems) {
                SearchResult searchResult = new SearchResult();
                searchResult.setId(item.getId());
                searchResult.setUid(item.getUid());
                searchResult.setQid(item.getQid());
                searchResult.setQ_uid(item.getQ_uid());
                searchResult.setState(item.getQ_state());
                searchResult.setSymptom(item.getQ_symptom());
                searchResult.setAge(item.getQ_age());
                searchResult.setSex(item.getQ_sex());
                searchResult.setContent(item.getContent());
                searchResult.setTime(item.getCtime());
                searchResult.setType("2");
                list.add(searchResult);
            }
        }
        return list;
    }

    /**
     * 对搜索结果按qid进行分组，qid相同的分为一组
     *
     * @param list 搜索结果列表
     * @return ArrayList< ArrayList<SearchResult> >
     */
    public static ArrayList<ArrayList<SearchResult>> groupByQID(List<SearchResult> list) {
        // Invariant: groups are sorted ascending by the qid of their first row, and rows inside a
        // group are sorted ascending by parsed time.
        ArrayList<ArrayList<SearchResult>> results = new ArrayList<ArrayList<SearchResult>>();

        for (int i = 0; i < list.size(); i++) {
            SearchResult s1 = list.get(i);
            // Binary search over groups, comparing s1's qid with each group's first row, since all
            // rows in a group share one qid.
            if (results.size() > 0) {
                int low = 0;
                int high = results.size() - 1;
                boolean pos = false;
                while (low <= high) {
                    int mid = (low + high) / 2;
                    ArrayList<SearchResult> midList = results.get(mid);
                    SearchResult s2 = midList.get(0);

                    // Plain String comparison, so ordering is lexicographic: qid "10" sorts before
                    // "9".
                    int cv = s1.getQid().compareTo(s2.getQid());
                    // A group with this qid exists; a second binary search over its rows finds
                    // where s1 goes by time.
                    if (cv == 0) {
                        pos = true;
                        int midlow = 0;
                        int midhigh = midList.size() - 1;
                        while (midlow <= midhigh) {
                            int midmid = (midlow + midhigh) / 2;
                            // Times must match "yyyy-MM-dd HH:mm:ss"; a new formatter is made on
                            // each step.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date s1Date = null;
                            Date s2Date = null;
                            try {
                                s1Date = simpleDateFormat.parse(s1.getTime());
                                s2Date = simpleDateFormat.parse(midList.get(midmid).getTime());
                                // Only a strictly later time moves right, so a row equal in time
                                // lands before existing equals. For example, with a group at 10:00
                                // and 12:00 and s1 at 11:00: midmid 0 gives midlow 1, midmid 1
                                // gives midhigh 0, and s1 is inserted at index 1.
                                if (s1Date.after(s2Date)) {
                                    midlow = midmid + 1;
                                } else {
                                    midhigh = midmid - 1;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // An unparseable time is treated as not later and moves left, so
                                // such rows drift toward the front of the group.
                                midhigh = midmid - 1;
                            }
                        }
                        // When the inner search ends, midlow is the first index whose time is not
                        // earlier than s1's.
                        midList.add(midlow, s1);
                    } else if (cv < 0) {
                        high = mid - 1;
                    } else if (cv > 0) {
                        low = mid + 1;
                    }
                    // 如果找到了，跳出while循环
                    if (pos) {
                        // The outer bounds do not change on a match, so without this break the
                        // loop would repeat the same insertion.
                        break;
                    }
                }
                // 如果没有找到，在low处把s1作为新元素插入
                if (!pos) {
                    // low is now the first group whose qid exceeds s1's. For example, with groups
                    // "a" and "c" and s1 "b": mid 0 gives low 1, mid 1 gives high 0, and the new
                    // group lands at index 1, between them.
                    ArrayList<SearchResult> midList = new ArrayList<SearchResult>();
                    midList.add(s1);
                    results.add(low, midList);
                }
            } else {
                // The first row starts the first group; searching is only needed once a group
                // exists.
                ArrayList<SearchResult> midList = new ArrayList<SearchResult>();
                midList.add(s1);
                results.add(midList);
            }
        }

        return results;
    }

    /**
     * One flattened search row built by getSearchResultFromList. type is "1" for question items
     * and "2" for cResult items, and qid is the grouping key used by groupByQID.
     */
    public static class SearchResult {
        private String id;
        private String uid;
        private String qid;        // 问答id
        private String q_uid;      // 问题用户id
        private String state;      // 提问状态
        private String symptom;    // 症状
        private String sex;
        private String age;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Parsed by groupByQID as "yyyy-MM-dd HH:mm:ss"; rows whose time does not parse are still
         * kept.
         */
        private String time;

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public String getQ_uid() {
            return q_uid;
        }

        public void setQ_uid(String q_uid) {
            this.q_uid = q_uid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String type;


        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getSymptom() {
            return symptom;
        }

        public void setSymptom(String symptom) {
            this.symptom = symptom;
        }

        @Override
        public String toString() {
            // Debug text listing every field in declaration order, nulls printed as "null".
            return "SearchResult{" +
                    "id='" + id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", qid='" + qid + '\'' +
                    ", q_uid='" + q_uid + '\'' +
                    ", state='" + state + '\'' +
                    ", symptom='" + symptom + '\'' +
                    ", sex='" + sex + '\'' +
                    ", age='" + age + '\'' +
                    ", content='" + content + '\'' +
                    ", time='" + time + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Either array is null when its JSON key is absent; getSearchResultFromList skips a null or
     * empty array.
     */
    public static class Data {
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("qResult")
        private ArrayList<Qitem> qitems;
        @SerializedName("cResult")
        private ArrayList<Citem> citems;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public ArrayList<Qitem> getQitems() {
            return qitems;
        }

        public void setQitems(ArrayList<Qitem> qitems) {
            this.qitems = qitems;
        }

        public ArrayList<Citem> getCitems() {
            return citems;
        }

        public void setCitems(ArrayList<Citem> citems) {
            this.citems = citems;
        }

        /**
         * Question entry; its id is used as the qid of the row built from it.
         */
        public static class Qitem {
            @SerializedName("id")
            private String id;
            @SerializedName("uid")
            private String uid;
            @SerializedName("symptom")
            private String symptom;
            @SerializedName("sex")
            private String sex;
            @SerializedName("ctime")
            private String ctime;
            @SerializedName("age")
            private String age;
            @SerializedName("state")
            private String state;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getSymptom() {
                return symptom;
            }

            public void setSymptom(String symptom) {
                this.symptom = symptom;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

        }

        /**
         * Entry tied to a question through qid. Its is_doctor, type and timelength fields are not
         * copied into SearchResult.
         */
        public static class Citem {
            @SerializedName("id")
            private String id;
            @SerializedName("qid")
            private String qid;
            @SerializedName("uid")
            private String uid;
            @SerializedName("content")
            private String content;
            @SerializedName("is_doctor")
            private String is_doctor;
            @SerializedName("q_uid")
            private String q_uid;
            @SerializedName("ctime")
            private String ctime;
            @SerializedName("q_sex")
            private String q_sex;
            @SerializedName("type")
            private String type;
            @SerializedName("q_age")
            private String q_age;
            @SerializedName("timelength")
            private String timelength;
            @SerializedName("q_state")
            private String q_state;
            @SerializedName("q_symptom")
            private String q_symptom;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getQid() {
                return qid;
            }

            public void setQid(String qid) {
                this.qid = qid;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getIs_doctor() {
                return is_doctor;
            }

            public void setIs_doctor(String is_doctor) {
                this.is_doctor = is_doctor;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getQ_uid() {
                return q_uid;
            }

            public void setQ_uid(String q_uid) {
                this.q_uid = q_uid;
            }

            public String getQ_sex() {
                return q_sex;
            }

            public void setQ_sex(String q_sex) {
                this.q_sex = q_sex;
            }

            public String getQ_age() {
                return q_age;
            }

            public void setQ_age(String q_age) {
                this.q_age = q_age;
            }

            public String getTimelength() {
                return timelength;
            }

            public void setTimelength(String timelength) {
                this.timelength = timelength;
            }

            public String getQ_state() {
                return q_state;
            }

            public void setQ_state(String q_state) {
                this.q_state = q_state;
            }

            public String getQ_symptom() {
                return q_symptom;
            }

            public void setQ_symptom(String q_symptom) {
                this.q_symptom = q_symptom;
            }
        }

    }
}
