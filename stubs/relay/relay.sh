#!/bin/bash
# Stand-in for the relay node the gateway logs into: runs relay.RelayNode in network namespace
# relaynode (10.254.0.2, host side 10.254.0.1) and writes target/relay.hosts.
# Usage (from the repo root, as root): bash stubs/relay/relay.sh start|stop
cd "$(dirname "$0")/../.." || exit 1
NS=relaynode
PIDFILE=target/relay.pid
CP=${RELAY_CP:-target/classes}

alive()
{
	[ -r "/proc/$1/stat" ] && [ "$(awk '{print $3}' "/proc/$1/stat")" != Z ]
}

stop()
{
	if [ -f "$PIDFILE" ]; then
		pid=$(cat "$PIDFILE")
		if [ -n "$pid" ] && grep -q relay.RelayNode "/proc/$pid/cmdline" 2>/dev/null; then
			kill "$pid" 2>/dev/null
			for _ in $(seq 100); do alive "$pid" || break; sleep 0.1; done
			alive "$pid" && kill -9 "$pid" 2>/dev/null
			for _ in $(seq 50); do alive "$pid" || break; sleep 0.1; done
		fi
		rm -f "$PIDFILE"
	fi
	ip link del veth-relay0 2>/dev/null
	ip netns del "$NS" 2>/dev/null
	return 0
}

start()
{
	stop
	if ! { ip netns add "$NS" &&
		ip link add veth-relay0 type veth peer name veth-relay1 &&
		ip link set veth-relay1 netns "$NS" &&
		ip addr add 10.254.0.1/24 dev veth-relay0 &&
		ip link set veth-relay0 up &&
		ip netns exec "$NS" ip addr add 10.254.0.2/24 dev veth-relay1 &&
		ip netns exec "$NS" ip link set veth-relay1 up &&
		ip netns exec "$NS" ip link set lo up; }; then
		echo "relay.sh: could not set up namespace $NS" >&2
		stop
		return 1
	fi
	mkdir -p target
	printf '127.0.0.1 localhost\n127.0.0.1 %s\n10.254.0.2 relay-node.example\n' "$(hostname)" > target/relay.hosts
	ip netns exec "$NS" java -cp "$CP" relay.RelayNode stubs/relay/users.txt stubs/relay/entries.txt \
		< /dev/null > target/relay.log 2>&1 &
	pid=$!
	echo "$pid" > "$PIDFILE"
	deadline=$((SECONDS + 15))
	while [ "$SECONDS" -lt "$deadline" ]; do
		if ! alive "$pid"; then
			echo "relay.sh: relay exited, see target/relay.log:" >&2
			tail -n 20 target/relay.log >&2
			stop
			return 1
		fi
		if timeout 1 bash -c 'exec 3<>/dev/tcp/10.254.0.2/39001' 2>/dev/null; then
			echo "relay.sh: relay up on 10.254.0.2:39001 (pid $pid)"
			return 0
		fi
		sleep 0.1
	done
	echo "relay.sh: relay not reachable on 10.254.0.2:39001 within 15 s" >&2
	stop
	return 1
}

case "$1" in
	start) start ;;
	stop) stop ;;
	*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
