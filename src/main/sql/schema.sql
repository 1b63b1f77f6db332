-- Main content database. build-db.sh makes the asset parts <db_name>aa, <db_name>ab, ... from it
-- (copied by DatabaseServiceImpl on first start), and the same parts for the temp database
-- temp_<db_name> that the sync fills before DatabaseManager.migrateData copies it over.
-- migrateData matches every table on _id, so each table has one.

CREATE TABLE Item (
	_id INTEGER PRIMARY KEY,
	ImageFileName TEXT,
	ImageFolderName TEXT,
	ImageId TEXT,
	ImageUrl TEXT,
	ItemType TEXT,
	Name TEXT,
	Content TEXT,
	Revision INTEGER
);

CREATE TABLE ItemSubItem (
	_id INTEGER PRIMARY KEY,
	ChildId INTEGER,
	ParentId INTEGER,
	Rank INTEGER,
	Path TEXT,
	Revision INTEGER
);

CREATE TABLE ItemExtraProperties (
	_id INTEGER PRIMARY KEY,
	ItemId INTEGER,
	PropertyName TEXT,
	Value TEXT,
	Revision INTEGER
);

CREATE TABLE Keywords (
	_id INTEGER PRIMARY KEY,
	Keyword TEXT,
	Revision INTEGER
);

CREATE TABLE ItemKeywords (
	_id INTEGER PRIMARY KEY,
	ItemId INTEGER,
	KeywordId INTEGER,
	Revision INTEGER
);

CREATE TABLE Location (
	_id INTEGER PRIMARY KEY,
	Longitude REAL,
	Latitude REAL,
	ItemId INTEGER,
	Name TEXT,
	Description TEXT,
	Revision INTEGER
);

CREATE TABLE ItemLocation (
	_id INTEGER PRIMARY KEY,
	ItemId INTEGER,
	LocationId INTEGER,
	RevisionNumber INTEGER
);

CREATE TABLE Lookup (
	_id INTEGER PRIMARY KEY,
	Latitude REAL,
	Longitude REAL,
	X INTEGER,
	Y INTEGER,
	Revision INTEGER,
	ItemId INTEGER
);

CREATE TABLE Event (
	_id INTEGER PRIMARY KEY,
	ItemId INTEGER,
	LocationIds TEXT,
	StartTime TEXT,
	EndTime TEXT,
	StartTimeWithOffsetDateTime TEXT,
	StartTimeWithOffsetOffsetMinutes INTEGER,
	EndTimeWithOffsetDateTime TEXT,
	EndTimeWithOffsetOffsetMinutes INTEGER,
	GUID TEXT,
	Revision INTEGER
);

CREATE TABLE Image (
	_id INTEGER PRIMARY KEY,
	Url TEXT,
	Location TEXT,
	Revision INTEGER
);

CREATE TABLE AppDomainSettings (
	_id INTEGER PRIMARY KEY,
	Name TEXT,
	Value TEXT,
	Revision INTEGER
);

CREATE TABLE SurveyQuestion (
	_id INTEGER PRIMARY KEY,
	Rank INTEGER,
	Revision INTEGER,
	SurveyId INTEGER,
	Text TEXT
);

CREATE TABLE SurveyAnswer (
	_id INTEGER PRIMARY KEY,
	Rank INTEGER,
	Revision INTEGER,
	SurveyQuestionId INTEGER,
	Text TEXT
);

CREATE TABLE Sponsor (
	_id INTEGER PRIMARY KEY,
	AdType TEXT,
	ImageUrl TEXT,
	NavigateUrl TEXT,
	ImageSizingMode TEXT,
	Timer INTEGER,
	adName TEXT,
	sponsorName TEXT,
	Revision INTEGER
);

CREATE TABLE SponsorOrder (
	_id INTEGER PRIMARY KEY,
	BannerId INTEGER,
	[Order] INTEGER,
	DisplayTime INTEGER,
	Revision INTEGER
);

CREATE TABLE StaticSponsor (
	_id INTEGER PRIMARY KEY,
	AdId INTEGER,
	ItemSubItemId INTEGER,
	Deleted TEXT,
	Revision INTEGER
);

CREATE TABLE BeaconNotifications (
	_id INTEGER PRIMARY KEY,
	BeaconIdentifier TEXT,
	BeaconName TEXT,
	Deleted TEXT,
	Enabled TEXT,
	Manufacturer TEXT,
	MessageContent TEXT,
	Proximity TEXT,
	Revision INTEGER,
	TargetPath TEXT,
	TriggerFrequency TEXT
);

-- Revisions per service, read by LoadingService.getMaxRevisionsFromDb and written by
-- ContentSyncer.updateMaxRevisionNumber keyed on TableName.
CREATE TABLE MaxRevisionNumbers (
	_id INTEGER PRIMARY KEY,
	TableName TEXT UNIQUE,
	MaxRevision INTEGER
);

-- lastMod of the content sync, read when no stored mark is kept.
CREATE TABLE SyncSettings (
	_id INTEGER PRIMARY KEY,
	lastMod TEXT
);

-- The user's own tour (TourManager).
CREATE TABLE CustomTour (
	_id INTEGER PRIMARY KEY,
	SiteId INTEGER,
	TourOrder INTEGER
);
