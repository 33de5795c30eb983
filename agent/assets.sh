#!/usr/bin/env bash
# Lays the agent app's assets into $2 (android-res.sh packs them): pinyin.txt from pinyin4j's table.
set -euo pipefail
cp "$1/target/pinyin4j/pinyindb/unicode_to_hanyu_pinyin.txt" "$2/pinyin.txt"
