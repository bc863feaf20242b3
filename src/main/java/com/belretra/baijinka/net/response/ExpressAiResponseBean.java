package com.belretra.baijinka.net.response;

import com.belretra.baijinka.entity.ExpressRecord;
import java.util.List;

/**
 * Reply of the express query service (status 0 = found).
 */
public class ExpressAiResponseBean {
    /**
     * Check status before result. result has no default, so it can be null when status is not 0.
     */
    private int status;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    /** The delivery state and its records. */
    public static class ResultBean {
        private int deliverystatus;
        /**
         * list can be null even when result is present.
         */
        private List<ExpressRecord> list;

        public int getDeliverystatus() {
            return deliverystatus;
        }

        public List<ExpressRecord> getList() {
            return list;
        }
    }
}
