// Replacement of the seat map model of com.htrdit.seattable (not served): the bean fastjson fills
// from /rs/bar_seats ({code, msg, result:{seats, regions, bjpic, bjPicImageWidth, bjPicImageHeight}}).
// Fields and types are the ones the app reads; setters are there for fastjson.
package com.htrdit.seattable;

import java.io.Serializable;
import java.util.List;

public class SeatTableModel {

    private String code;
    private String msg;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /** Background picture of the room, and its size in the units of the seat positions. */
        private String bjpic;
        private String bjPicImageWidth;
        private String bjPicImageHeight;
        private List<SeatsBean> seats;
        private List<RegionsBean> regions;

        public String getBjpic() {
            return bjpic;
        }

        public void setBjpic(String bjpic) {
            this.bjpic = bjpic;
        }

        public String getBjPicImageWidth() {
            return bjPicImageWidth;
        }

        public void setBjPicImageWidth(String bjPicImageWidth) {
            this.bjPicImageWidth = bjPicImageWidth;
        }

        public String getBjPicImageHeight() {
            return bjPicImageHeight;
        }

        public void setBjPicImageHeight(String bjPicImageHeight) {
            this.bjPicImageHeight = bjPicImageHeight;
        }

        public List<SeatsBean> getSeats() {
            return seats;
        }

        public void setSeats(List<SeatsBean> seats) {
            this.seats = seats;
        }

        public List<RegionsBean> getRegions() {
            return regions;
        }

        public void setRegions(List<RegionsBean> regions) {
            this.regions = regions;
        }

        /**
         * One seat. positionX/positionY are its top-left corner on the background ("120px" from
         * the server, plain numbers once the app strips the unit), transform its rotation in
         * degrees. state: 0 normal, 1 locked, 2 hidden, 3 sold, 4 reserved, 5 fault, 6 offline.
         * Serializable because the app hands the selection to the next screen in an Intent.
         */
        public static class SeatsBean implements Serializable {
            private String id;
            private String seatNo;
            private String positionX;
            private String positionY;
            private String transform;
            private String state;
            private String region;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSeatNo() {
                return seatNo;
            }

            public void setSeatNo(String seatNo) {
                this.seatNo = seatNo;
            }

            public String getPositionX() {
                return positionX;
            }

            public void setPositionX(String positionX) {
                this.positionX = positionX;
            }

            public String getPositionY() {
                return positionY;
            }

            public void setPositionY(String positionY) {
                this.positionY = positionY;
            }

            public String getTransform() {
                return transform;
            }

            public void setTransform(String transform) {
                this.transform = transform;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }
        }

        /** A seat region (seat.region is its id) with its hourly price and machine configuration. */
        public static class RegionsBean {
            private String id;
            private String price;
            private String mark;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }
        }
    }
}
