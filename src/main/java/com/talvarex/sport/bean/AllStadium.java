/*
 * Holds venue data that can be serialized: AllStadium wraps a list of StadiumBean, and each
 * StadiumBean keeps a raw courtNames string. Calling putStadiums turns that string into Stadium
 * entries with an id, a name and a booked flag, so getStadiums stays null or stale until either
 * putStadiums or setStadiums runs.
 */
package com.talvarex.sport.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllStadium implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<StadiumBean> stadium;

	@Override
	public String toString() {
		return "AllStadium [stadium=" + stadium + "]";
	}

	public List<StadiumBean> getStadium() {
		return stadium;
	}

	public void setStadium(List<StadiumBean> stadium) {
		this.stadium = stadium;
	}

	/**
	 * One venue; courtId and schoolstadium are only stored and read back, and courtId is left out
	 * of toString.
	 */
	public static class StadiumBean implements Serializable {
		private String courtId;
		private String courtNames;
		private String schoolstadium;
		private List<Stadium> stadiums;

		public String getCourtId() {
			return courtId;
		}

		public void setCourtId(String courtId) {
			this.courtId = courtId;
		}

		@Override
		public String toString() {
			return "StadiumBean [courtNames=" + courtNames + ", schoolstadium="
					+ schoolstadium + ", stadiums=" + stadiums + "]";
		}

		public List<Stadium> getStadiums() {
			return stadiums;
		}

		public void setStadiums(List<Stadium> stadiums) {
			this.stadiums = stadiums;
		}

		public String getCourtNames() {
			return courtNames;
		}

		public void setCourtNames(String courtNames) {
			this.courtNames = courtNames;
		}

		public String getSchoolstadium() {
			return schoolstadium;
		}

		public void setSchoolstadium(String schoolstadium) {
			this.schoolstadium = schoolstadium;
		}

		// courtNames 形如 "id=name,id=name"
		public void putStadiums() {
			// Replaces any previous list. A null courtNames throws here. An entry without "=",
			// such as the empty string of a venue with no courts, is skipped. For "1=a=b" only "a"
			// is kept as the name.
			String[] names = this.getCourtNames().split(",");
			stadiums = new ArrayList<Stadium>();
			stadiums.clear();
			for (int i = 0; i < names.length; i++) {
				if (!names[i].contains("=")) {
					continue;
				}
				Stadium bean = new Stadium();
				// For an entry "3=Court A" the id becomes "3" and the name becomes "Court A"; the
				// entry is split once for each field.
				bean.setCourtId(names[i].split("=")[0]);
				bean.setCourtName(names[i].split("=")[1]);
				stadiums.add(bean);

			}
		}

	}

	/**
	 * One court parsed from courtNames; isBooked starts false and putStadiums never sets it, so
	 * callers must use setBooked.
	 */
	public static class Stadium implements Serializable {
		private String courtName;
		private String courtId;
		private boolean isBooked;

		public Stadium() {
		}

		@Override
		public String toString() {
			return "Stadium [courtName=" + courtName + ", courtId=" + courtId
					+ ", isBooked=" + isBooked + "]";
		}

		public String getCourtName() {
			return courtName;
		}

		public void setCourtName(String courtName) {
			this.courtName = courtName;
		}

		public String getCourtId() {
			return courtId;
		}

		public void setCourtId(String courtId) {
			this.courtId = courtId;
		}

		public boolean isBooked() {
			return isBooked;
		}

		public void setBooked(boolean isBooked) {
			this.isBooked = isBooked;
		}

	}
}
