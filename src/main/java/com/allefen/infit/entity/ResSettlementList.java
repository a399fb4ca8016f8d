/*
 * Holds a list of settlement entries, each a SettlementBean of plain fields with accessors and no
 * other logic. Both classes override toString. The outer one prints the list, which prints each
 * element through SettlementBean.toString, so one call renders the whole result.
 */
package com.allefen.infit.entity;

import java.util.List;

public class ResSettlementList {


    /**
     * Null until setDelivery is called. In that state toString prints delivery=null and
     * getDelivery returns null, so callers must check before iterating.
     */
    private List<SettlementBean> delivery;

    public List<SettlementBean> getDelivery() {
        return delivery;
    }

    public void setDelivery(List<SettlementBean> delivery) {
        this.delivery = delivery;
    }

    public static class SettlementBean {
        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numeric ones are not. A bean with
            // deliveryType X and count 5 prints deliveryType='X' and count=5, and a null string
            // prints as 'null'.
            return "SettlementBean{" +
                    "deliveryType='" + deliveryType + '\'' +
                    ", status=" + status +
                    ", ctimestamp=" + ctimestamp +
                    ", etimestamp=" + etimestamp +
                    ", buser='" + buser + '\'' +
                    ", suser='" + suser + '\'' +
                    ", count=" + count +
                    ", no='" + no + '\'' +
                    ", id=" + id +
                    '}';
        }

        /**
         * deliveryType : Dress
         * status : 0
         * ctimestamp : 0
         * etimestamp : 0
         * count : 40000
         * no : 444
         * id : 1
         */

        private String deliveryType;
        private int status;
        /**
         * Both timestamps are int, so they are limited to the 32-bit signed range.
         */
        private int ctimestamp;
        private int etimestamp;
        private String buser;
        private String suser;
        private int count;
        /**
         * no and id are strings while status and count are ints, so numeric-looking values in no
         * or id are kept as text.
         */
        private String no;
        private String id;

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCtimestamp() {
            return ctimestamp;
        }

        public void setCtimestamp(int ctimestamp) {
            this.ctimestamp = ctimestamp;
        }

        public int getEtimestamp() {
            return etimestamp;
        }

        public void setEtimestamp(int etimestamp) {
            this.etimestamp = etimestamp;
        }

        public String getBuser() {
            return buser;
        }

        public void setBuser(String buser) {
            this.buser = buser;
        }

        public String getSuser() {
            return suser;
        }

        public void setSuser(String suser) {
            this.suser = suser;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    @Override
    public String toString() {
        return "ResSettlementList{" +
                "delivery=" + delivery +
                '}';
    }
}
