// Stand-in: the GraphQL client's response under the app's minified name; b holds the data.
package g.d.a.g

class n<T>(val b: T?)
