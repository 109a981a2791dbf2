/*
 * Holds the two counts an area visibility analysis returns: visible viewpoints and total
 * viewpoints.
 */
package com.sollanex.gise.bean;

public class AreaViewResult {
        public AreaViewResult(){}

    /**
     * Order is visible count first, then total; both are ints, so a swap goes unnoticed by the
     * compiler.
     */
    public AreaViewResult(int pi_visible_cnt, int pi_all_cnt) {
        this.pi_visible_cnt = pi_visible_cnt;
        this.pi_all_cnt = pi_all_cnt;
    }

    public int getPi_visible_cnt() {
            return pi_visible_cnt;
        }

        public void setPi_visible_cnt(int pi_visible_cnt) {
            this.pi_visible_cnt = pi_visible_cnt;
        }

        public int getPi_all_cnt() {
            return pi_all_cnt;
        }

        public void setPi_all_cnt(int pi_all_cnt) {
            this.pi_all_cnt = pi_all_cnt;
        }

        private int pi_visible_cnt;//视点可视个数
        private int pi_all_cnt ;//视点个数



}
