/*
 * Wraps a list of goods comments in the code, message, time and extra envelope; each comment
 * arrives in capitalized fields, and formatGoodsComment copies six of them into lowercase ones.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsCommentList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }


    public static class DataBean implements Serializable{

        private static final long serialVersionUID = 1L;

        public int Id;
        public String GoodsId;
        public String UserId;
        public String UserName;
        public String Score;
        public String HeadImg;
        public String AddTime;
        public String ImageList;
        public String Contents;
        public List<String> ImgList;


        public int id;
        public String score;
        public String comment_content;
        public String comment_time;
        public String user_name;
        public String user_avatar;

        /**
         * Copies Id, Score, Contents, AddTime, UserName and HeadImg into id, score,
         * comment_content, comment_time, user_name and user_avatar, so Id 7 and Score "5" become
         * id 7 and score "5"; run before the capitalized fields are set, it copies 0 and nulls,
         * and ImageList and ImgList are never copied.
         */
        public void formatGoodsComment(){
            id = Id;
            score = Score;
            comment_content = Contents;
            comment_time = AddTime;
            user_name = UserName;
            user_avatar = HeadImg;
        }
    }
}
