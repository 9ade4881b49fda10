package com.zallenor.asuswebstorage.sqlite.entity;

parcelable DownloadItem;
