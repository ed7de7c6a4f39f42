// Stand-in data for the app's web service (replaces the real service's content): what StandInServer serves.
// Learning object types: 1 trainings, 2 activities, 3 toolboxes, 4 articles.
package com.cylelix.lom.server

internal const val SERVER_DATA = """{
"tos": {"version": 2, "content": "<h2>Terms of service</h2><p>You use the trainings for your own learning. Your answers and ratings are stored to follow your progress.</p>"},
"guestsMustAcceptTos": false,
"learners": [{"id": "learner-1", "token": "token-learner-1"}],
"learningObjects": [
{"identifier": "t-sales", "type": 1, "title": "Sales fundamentals", "description": "The basics of sales: prospecting, negotiation and closing."},
{"identifier": "t-negotiation", "type": 1, "title": "Negotiation for sales managers", "description": "Prepare a negotiation, for sales or for management decisions."},
{"identifier": "t-management", "type": 1, "title": "Team management", "description": "Feedback and delegation for sales managers."},
{"identifier": "s-prospecting", "type": 2, "title": "Prospecting basics", "description": "Find and qualify sales leads before any negotiation."},
{"identifier": "s-closing", "type": 2, "title": "Closing the sale", "description": "A role play on the last price negotiation of a sales cycle."},
{"identifier": "s-preparing", "type": 2, "title": "Preparing a negotiation", "description": "Goals, limits and concessions, a sales management routine."},
{"identifier": "x-sales", "type": 3, "title": "Sales toolbox", "description": "Checklists and templates for sales calls and negotiation."},
{"identifier": "x-negotiation", "type": 3, "title": "Negotiation toolbox", "description": "Prepare a sales negotiation: goals, limits, concessions."},
{"identifier": "x-management", "type": 3, "title": "Management toolbox", "description": "Templates for objectives, reviews and sales management meetings."},
{"identifier": "a-mistakes", "type": 4, "title": "Five sales mistakes to avoid", "description": "An article on common sales and negotiation mistakes."},
{"identifier": "a-win-win", "type": 4, "title": "Win-win negotiation", "description": "An article on negotiation that keeps the sales relationship."},
{"identifier": "a-remote", "type": 4, "title": "Remote management", "description": "An article on management of remote sales teams."}
],
"recommendable": ["t-sales", "t-negotiation", "s-closing", "s-preparing", "x-negotiation", "a-win-win"],
"articles": [
{"identifier": "article-1", "title": "How to prepare a sales meeting", "url": "https://example.org/articles/sales-meeting"},
{"identifier": "article-2", "title": "Negotiation: listen before you talk", "url": "https://example.org/articles/negotiation"},
{"identifier": "article-3", "title": "Management basics for team leads", "url": "https://example.org/articles/management"}
],
"skills": [
{"identifier": "skill-1", "label": "Negotiation", "description": "Reach an agreement that serves both sides.", "degrees": [
{"identifier": "skill-1-degree-1", "label": "Beginner"}, {"identifier": "skill-1-degree-2", "label": "Intermediate"},
{"identifier": "skill-1-degree-3", "label": "Advanced"}, {"identifier": "skill-1-degree-4", "label": "Expert"}]},
{"identifier": "skill-2", "label": "Active listening", "description": "Understand what the other person means and show it.", "degrees": [
{"identifier": "skill-2-degree-1", "label": "Beginner"}, {"identifier": "skill-2-degree-2", "label": "Intermediate"},
{"identifier": "skill-2-degree-3", "label": "Advanced"}, {"identifier": "skill-2-degree-4", "label": "Expert"}]}
],
"members": [{"id": "member-1", "name": "Alex Martin"}, {"id": "member-2", "name": "Sam Bernard"}],
"trainings": [
{"uid": "t-sales", "guid": "community-t-sales", "commentsCount": 12, "version": 3, "size": 2450000},
{"uid": "t-negotiation", "guid": "community-t-negotiation", "commentsCount": 4, "version": 2, "size": 1320000},
{"uid": "t-management", "version": 1, "size": 980000},
{"uid": "t-podcasts", "version": 1, "size": 15000}
]
}"""
