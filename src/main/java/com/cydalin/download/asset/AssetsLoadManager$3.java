package com.cydalin.download.asset;
