#!/bin/sh
# Stand-in for the channel-list server, which can't be had here: serves www/ (the channel list,
# the channels' logos and their HLS playlists) over HTTP on 127.0.0.1:8089, the address of the
# build setting channels.url in pom.xml.
cd "$(dirname "$0")/www" && exec python3 -m http.server 8089 --bind 127.0.0.1
