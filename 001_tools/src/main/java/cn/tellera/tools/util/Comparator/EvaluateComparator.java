/*
 * Groups comparators that order WorkTimeBiEntity records by one metric each, for use with a sort
 * such as List.sort. Each compares the two records' values through the metric's own compareTo, so
 * a null metric value on a record can throw NullPointerException during sorting.
 */
package cn.tellera.tools.util.Comparator;

import cn.tellera.tools.pojo.entity.WorkTimeBiEntity;

import java.util.Comparator;

public class EvaluateComparator {

    //评价比较器
    public static class AttitudeComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            // Calling compareTo on o2 with o1 as argument reverses natural order, so the highest
            // attitude score sorts first; every other comparator here except BugRateComparator
            // follows this descending pattern.
            return o2.getTempAttitude().compareTo(o1.getTempAttitude());
        }
    }
    public static class TechnologyComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            return o2.getTempTechnology().compareTo(o1.getTempTechnology());
        }
    }
    public static class CommunicateComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            return o2.getTempCommunicate().compareTo(o1.getTempCommunicate());
        }
    }
    public static class PlanTimeComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            return o2.getPlanTime().compareTo(o1.getPlanTime());
        }
    }
    public static class BugRateComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            // Unlike the rest, this compares o1 to o2, giving ascending order so the lowest bug
            // rate comes first; BugRateDescComparator below is its reverse.
            return o1.getBugRate().compareTo(o2.getBugRate());
        }
    }
    public static class BugRateDescComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            return o2.getBugRate().compareTo(o1.getBugRate());
        }
    }
    public static class RoiComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            return o2.getRoi().compareTo(o1.getRoi());
        }
    }

    public static class WholeComparator implements Comparator<WorkTimeBiEntity> {
        @Override
        public int compare(WorkTimeBiEntity o1, WorkTimeBiEntity o2) {
            return o2.getWholeNumber().compareTo(o1.getWholeNumber());
        }
    }
}
