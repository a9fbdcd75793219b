/*
 * Response model for an app's comments: a status and message at the top, and a Data block with
 * paging counters, the overall score, a per-star distribution string and the list of comments.
 * Only the paging fields and the comment list have setters.
 */
package com.quavanor.bean;

import java.util.List;

/**
 * 应用评论回应
 */
public class App_info_pinglun {
	private String status;
	private String info;
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Paging fields: count, listRows per page, nowPages for the current page and totalPages.
	 */
	public static class Data {
		private int count;
		private int listRows;
		private int nowPages;
		private int totalPages;
		private Info info;
		/** 五星到一星各占的比例，逗号分隔，如 "60%,20%,10%,5%,5%" */
		private String lever;
		private List<Comment> comment;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getListRows() {
			return listRows;
		}

		public void setListRows(int listRows) {
			this.listRows = listRows;
		}

		public int getNowPages() {
			return nowPages;
		}

		public void setNowPages(int nowPages) {
			this.nowPages = nowPages;
		}

		public int getTotalPages() {
			return totalPages;
		}

		public void setTotalPages(int totalPages) {
			this.totalPages = totalPages;
		}

		public Info getInfo() {
			return info;
		}

		public String getLever() {
			return lever;
		}

		public List<Comment> getComment() {
			return comment;
		}

		public void setComment(List<Comment> comment) {
			this.comment = comment;
		}

		/** 总评分 */
		public static class Info {
			/**
			 * The overall score is kept as a string, not a number.
			 */
			private String score;

			public String getScore() {
				return score;
			}
		}

		public static class Comment {
			private String content;
			private String author_name;
			private String time;
			/**
			 * Like the other comment fields this is a String, so a numeric rating has to be parsed
			 * by the caller.
			 */
			private String comment_lever;

			public String getContent() {
				return content;
			}

			public String getAuthor_name() {
				return author_name;
			}

			public String getTime() {
				return time;
			}

			public String getComment_lever() {
				return comment_lever;
			}
		}
	}
}
