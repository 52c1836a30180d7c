/*
 * Serializable holder for one exercise summary, mirroring the JSON sketched below: the outer
 * object wraps a single ExerciseEntity, which keeps counters, a name and a list of per-day
 * EventSportEntity records. The classes have only getters and setters, with no checks or derived
 * values.
 */
package com.talvarex.sport.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ExerciseAll implements Serializable{

    /**
     * A fixed serialVersionUID keeps the stream form stable; changing it makes earlier serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 3L;
    /**
     * {"exercise":
     *  {"attendance":0,     考勤天数
     *   "limit":7,          目标天数
     *   "name":"...",       用户名
     *   "ranking":11,       排名
     *   "eventSport":[
     *       {"date":"2017-05-08","exerciseTime":"1","isEffective":0},  date：日期  exerciseTime：训练时长(分钟)  isEffective：是否有效
     *       {"date":"2017-05-06","exerciseTime":"8","isEffective":1},  isEffective：1 有效。 0 无效。
     *       {"date":"2017-05-07","exerciseTime":"3","isEffective":0},
     *       {"date":"2017-05-09","exerciseTime":"5","isEffective":0},
     *       {"date":"2017-05-10","exerciseTime":"3","isEffective":0},
     *       {"date":"2017-05-11","exerciseTime":"12","isEffective":1}
     *   ]
     *  }
     * }
     */
    private ExerciseEntity exercise;

    public void setExercise(ExerciseEntity exercise) {
        this.exercise = exercise;
    }

    public ExerciseEntity getExercise() {
        return exercise;
    }

    /**
     * Declared static so that serializing it does not pull in an enclosing ExerciseAll instance.
     */
    public static class ExerciseEntity implements Serializable {
        /**
         * Attendance counts effective days and limit is the target, so the sample reads 0 of 7
         * days.
         */
        private int attendance;
        private int limit;
        private String name;
        private int ranking;
        /**
         * The sample shows dates out of order, so callers that need chronological order must sort;
         * the list is null until set.
         */
        private List<EventSportEntity> eventSport;

        public void setAttendance(int attendance) {
            this.attendance = attendance;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public void setEventSport(List<EventSportEntity> eventSport) {
            this.eventSport = eventSport;
        }

        public int getAttendance() {
            return attendance;
        }

        public int getLimit() {
            return limit;
        }

        public String getName() {
            return name;
        }

        public int getRanking() {
            return ranking;
        }

        public List<EventSportEntity> getEventSport() {
            return eventSport;
        }

        public static class EventSportEntity implements Serializable {
            private String date;
            /**
             * Minutes are kept as text, so sums need parsing first, e.g. "8" plus "12" gives 20
             * minutes only after Integer.parseInt.
             */
            private String exerciseTime;
            /**
             * An int flag, not a boolean: 1 marks an effective day, 0 a non-effective one.
             */
            private int isEffective;

            public void setDate(String date) {
                this.date = date;
            }

            public void setExerciseTime(String exerciseTime) {
                this.exerciseTime = exerciseTime;
            }

            public void setIsEffective(int isEffective) {
                this.isEffective = isEffective;
            }

            public String getDate() {
                return date;
            }

            public String getExerciseTime() {
                return exerciseTime;
            }

            public int getIsEffective() {
                return isEffective;
            }
        }
    }
}
